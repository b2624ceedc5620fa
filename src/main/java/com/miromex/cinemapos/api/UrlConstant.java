/*
 * Holds the server endpoint addresses as strings, built once when the class is first used from a
 * base read from the system properties. Every endpoint shares the same prefix, so changing the
 * base or the api segment moves all of them together. Some entries are only prefixes that callers
 * complete with an id or a name, as their comments say. None of the values are compile-time
 * constants, so callers read them from this class at run time instead of having them inlined.
 */
package com.miromex.cinemapos.api;

/**
 * 接口地址
 * <p/>
 * BASE_URL comes from the "cinemapos.api" system property (default http://127.0.0.1:8089/); each
 * endpoint is BASE_URL + "api/" + its name in lower case.
 */
public class UrlConstant {

    /**
     * Read once, at class initialisation; setting the property later changes nothing. The value
     * must end in a slash because API only appends api/. With a base of B/, the hot-movie endpoint
     * is B/api/hotmovie, while a base B without the slash would give Bapi/hotmovie.
     */
    public static final String BASE_URL = System.getProperty("cinemapos.api", "http://127.0.0.1:8089/");

    /**
     * Must stay declared after BASE_URL. Static fields are initialised in text order, and BASE_URL
     * is not a constant expression, so an API declared earlier would read it as null and every
     * endpoint would start with nullapi/.
     */
    private static final String API = BASE_URL + "api/";

    /** 启动页广告 */
    public static final String SPLASH_API = API + "splash_api";

    /** 广告位 banner */
    public static final String ADVERTISING = API + "advertising";

    /** 正在热映 */
    public static final String HOTMOVIE = API + "hotmovie";

    /** 即将上映 */
    public static final String QUICKMOVIE = API + "quickmovie";

    /** 资讯列表 */
    public static final String GET_INFORMATION = API + "get_information";

    /** 资讯详情 */
    public static final String GET_INFORMATION_BY_ID = API + "get_information_by_id";

    /** 资讯阅读数 */
    public static final String SET_READ_NUM = API + "set_read_num";

    /** 资讯评论 */
    public static final String GET_COMMENT = API + "get_comment";

    /** 城市列表 */
    public static final String CITYES = API + "cityes";

    /** 活动列表 */
    public static final String ACTIVITELIST = API + "activitelist";

    /** 想看 / 取消想看 */
    public static final String WANTMOVIE = API + "wantmovie";

    /** 想看的电影列表 */
    public static final String WANTMOVIELIST = API + "wantmovielist";

    /** 是否想看，后接电影 id */
    public static final String MYWANTMOVIE = API + "mywantmovie";

    /** 电影详情，后接电影 id */
    public static final String MOVIESDETAIL = API + "moviesdetail";

    /** 电影售票状态 */
    public static final String SALETYPE = API + "saletype";

    /** 影院列表 */
    public static final String CINEMASLIST = API + "cinemaslist";

    /** 城市区域列表 */
    public static final String REGIONLIST = API + "regionlist";

    /** 上映某电影的影院，后接电影 id */
    public static final String MOVIECINEMALIST = API + "moviecinemalist";

    /** 影院信息 */
    public static final String CINEMAINFOBYID = API + "cinemainfobyid";

    /** 影院的电影与排期，后接影院 id */
    public static final String CINEMAMOVIES = API + "cinemamovies";

    /** 影院优惠券 */
    public static final String CINEMAVOUCHER = API + "cinemavoucher";

    /** 座位图 */
    public static final String GETSEAT = API + "getseat";

    /** 场次活动 */
    public static final String GETACTIVE = API + "getactive";

    /** 锁座 */
    public static final String LOCKSEAT = API + "lockseat";

    /** 取消锁座 */
    public static final String INACTIVE = API + "inactive";

    /** 锁定活动 */
    public static final String LOCKACTIVE = API + "lockactive";

    /** 取消活动锁定，后接活动交易号 */
    public static final String CANCLEACTIVE = API + "cancleactive";

    /** 未支付订单 */
    public static final String UNPAY = API + "unpay";

    /** 下单可用优惠券 */
    public static final String GETVOUCHER = API + "getvoucher";

    /** 锁定优惠券 */
    public static final String LOCKVOUCHER = API + "lockvoucher";

    /** 出票 */
    public static final String TICKET = API + "ticket";

    /** 微信支付下单 */
    public static final String PAYAPP = API + "payapp";

    /** 出票状态 */
    public static final String TICKETSTATUS = API + "ticketstatus";

    /** 订单详情 */
    public static final String TICKETINFO = API + "ticketinfo";

    /** 订单列表 */
    public static final String ORDER = API + "order";

    /** 我的优惠券，后接接口名 */
    public static final String VOUCHER = API + "voucher";

    /** 优惠券详情 */
    public static final String VOUCHERDETAIL = API + "voucherdetail";

    /** 添加优惠券 */
    public static final String ADDVOUCHER = API + "addvoucher";

    /** 城市名 */
    public static final String GETCITYNAME = API + "getcityname";

    /** 影院名 */
    public static final String GETCINEMANAME = API + "getcinemaname";

    /** 电影名 */
    public static final String GETMOVIENAME = API + "getmoviename";

    /** 场次名 */
    public static final String GETSCHELNAME = API + "getschelname";

    /** 获取短信验证码 */
    public static final String GETCODE = API + "getcode";

    /** 手机号登录 */
    public static final String MOBILELOGIN = API + "mobilelogin";

    /** 微信绑定 */
    public static final String BINDING = API + "binding";

    /** 用户信息 */
    public static final String USERINOF = API + "userinof";

    /** 修改用户信息 */
    public static final String UPDATAUSERINOF = API + "updatauserinof";

    /** 会员卡列表 */
    public static final String GET_VIP_CARDS = API + "get_vip_cards";

    /** 绑定会员卡 */
    public static final String BIND_VIP_CARD = API + "bind_vip_card";

    /** 会员卡余额 */
    public static final String GET_VIP_CARD_MONEY = API + "get_vip_card_money";

    /** 版本更新 */
    public static final String APP_UPDATE = API + "app_update";
}
