package com.miromex.cinemapos.api;

/**
 * 第三方平台的常量
 * <p/>
 * The WeChat keys are placeholders; the real ones are not part of the source.
 */
public class Constant {

    /**
     * 微信 AppID
     */
    public static final String WECHAT_APPID = "wx_placeholder_appid";

    /**
     * 微信 AppSecret
     */
    public static final String WECHAT_SECRET = "wx_placeholder_secret";

    /**
     * 微信开放平台接口地址, from the "cinemapos.wechat" system property
     */
    public static final String WECHAT_API = System.getProperty("cinemapos.wechat", "https://api.weixin.qq.com/");
}
