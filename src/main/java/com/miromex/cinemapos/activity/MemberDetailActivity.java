/*
 * Shows the signed-in user's profile and lets them link a WeChat account or go on to bind a phone
 * number. getData fetches the profile with the stored token, setView fills the views and makes
 * each link row clickable only while that link is missing, and weChatInfo keeps the profile
 * identity for the phone-binding screen. The WeChat path runs as a chain of requests: login sends
 * an authorization request, a WeiXin event of type 1 that arrives through EventBus carries the
 * code, and getAccessToken, getWeiXinUserInfo and BinDingWeiXinUserInfo follow in turn. The last
 * call stores the new token and opens MainActivity. A RefreshEvent of "refreshPersonInfo" loads
 * the profile again, and EventBus registration lasts from onCreate to onDestroy.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.Constant;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.MobileLoginBean;
import com.miromex.cinemapos.bean.UserInfoBean;
import com.miromex.cinemapos.bean.WeiXin;
import com.miromex.cinemapos.bean.WeiXinInfo;
import com.miromex.cinemapos.bean.WeiXinToken;
import com.miromex.cinemapos.utils.DeviceUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.miromex.cinemapos.view.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MemberDetailActivity extends BaseActivity {
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;
    private GifImageView gifImageView;
    private CircleImageView civHead;
    private ConstraintLayout weixin_binding_cos;
    /**
     * These four fields are package-private so the generated binder can assign them; the other
     * views are looked up by hand in initView.
     */
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    private TextView etNickname;
    private TextView etSex;
    private TextView etBrith;
    private TextView textView;
    private IWXAPI wxAPI;
    /**
     * Empty until a profile response with resultCode 1 fills it, so opening phone binding before
     * then passes a WeiXinInfo with no values.
     */
    private WeiXinInfo weChatInfo = new WeiXinInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        // Must follow setContentView, because the binder looks up the four rows in the inflated
        // layout and throws if they are missing.
        ButterKnife.bind(this);
        initView();
        initTitle("个人信息", "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(MemberEditActivity.class);
            }
        });
        getData();
        // Needed so onEventMainThread and onEvent receive events; onDestroy removes this
        // registration.
        EventBus.getDefault().register(this);
        wxAPI = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APPID, true);
        // The WeChat API object is created and registered with the app id here, before login can
        // call sendReq on it.
        wxAPI.registerApp(Constant.WECHAT_APPID);
    }

    private void initView() {

        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvNetError = (TextView) findViewById(R.id.tv_net_error);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        civHead = (CircleImageView) findViewById(R.id.civ_head);
        etNickname = (TextView) findViewById(R.id.et_nickname);
        etSex = (TextView) findViewById(R.id.et_sex);
        etBrith = (TextView) findViewById(R.id.et_brith);
        textView = (TextView) findViewById(R.id.textView);
        weixin_binding_cos = (ConstraintLayout) findViewById(R.id.weixin_binding_cos);

    }

    private void getData() {
        String url = UrlConstant.USERINOF;
        OkHttpUtils.get().url(url).addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any transport failure is treated as an expired session: the login screen opens
                // and the main activity is finished.
                ToastUtils.toastShow(mContext, "登录过期请重新登录");
                readyGo(LoginActivity.class);
                MainActivity.mainActivity.finish();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    UserInfoBean userInfoBean = GsonUtil.fromJson(response, UserInfoBean.class);
                    if (userInfoBean == null) {
                        return;
                    }
                    int resultCode = userInfoBean.getResultCode();
                    // For the token-expired code only LoginActivity is opened, while 4000 also
                    // finishes the main activity; both return before the switch runs.
                    if (resultCode == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                        readyGo(LoginActivity.class);
                        return;
                    } else if (resultCode == 4000) {
                        readyGo(LoginActivity.class);
                        MainActivity.mainActivity.finish();
                        return;
                    }
                    switch (resultCode) {
                        case 1:
                            // Only resultCode 1 updates the screen; other codes leave the previous
                            // values on view.
                            setView(userInfoBean);
                            // Copies the profile identity so the phone-binding screen receives the
                            // current nickname, head image URL, openid and unionid.
                            weChatInfo.setNickname(userInfoBean.getNickname());
                            weChatInfo.setHeadimgurl(userInfoBean.getHeadUrl());
                            weChatInfo.setOpenid(userInfoBean.getAppOpenId());
                            weChatInfo.setUnionid(userInfoBean.getUnionId());
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    // 设置数据
    private void setView(UserInfoBean userInfoBean) {
        // Each field is set only when the server value is non-empty, so a blank value leaves the
        // layout's existing text or image.
        if (!EmptyUtils.isEmpty(userInfoBean.getHeadUrl())) {
            Glide.with(mContext).load(userInfoBean.getHeadUrl()).asBitmap().placeholder(R.mipmap.ic_film_placeholder).into(civHead);
        }
        if (!EmptyUtils.isEmpty(userInfoBean.getSex())) {
            etSex.setText(userInfoBean.getSex());
        }
        if (!EmptyUtils.isEmpty(userInfoBean.getNickname())) {
            etNickname.setText(userInfoBean.getNickname());
        }

        if (!EmptyUtils.isEmpty(userInfoBean.getBirthday())) {
            etBrith.setText(userInfoBean.getBirthday());
        }

        // WeChat counts as linked when unionId is non-empty; the row then shows getName and stops
        // taking taps, so authorization cannot start again.
        if (!EmptyUtils.isEmpty(userInfoBean.getUnionId())) {
            tvWechat.setText(userInfoBean.getName());
            rlWechat.setClickable(false);
        } else {
            tvWechat.setText("未绑定");
            rlWechat.setClickable(true);
        }

        // Works like the WeChat row: a stored mobile turns the row off, and "未绑定" with a clickable
        // row invites binding.
        if (!EmptyUtils.isEmpty(userInfoBean.getMobile())) {
            tvPhone.setText(userInfoBean.getMobile());
            rlPhone.setClickable(false);

        } else {
            tvPhone.setText("未绑定");
            rlPhone.setClickable(true);

        }

    }

    /**
     * 微信登录授权
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, and the snsapi_userinfo scope asks for
        // profile access as well as the openid.
        req.state = String.valueOf(System.currentTimeMillis());
        wxAPI.sendReq(req);
    }

    /**
     * 获取微信返回code，然后获取accessToken
     */
    public void getAccessToken(String code) {

        // Exchanges the authorization code for an access token. An errcode of 0 continues to the
        // user-info request; any other value shows the errmsg from WeChat.
        String path = Constant.WECHAT_API + "sns/oauth2/access_token?appid=" + Constant.WECHAT_APPID + "&secret=" + Constant.WECHAT_SECRET + "&code=" + code + "&grant_type=authorization_code";
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WeiXinToken weiXinToken = GsonUtil.fromJson(response, WeiXinToken.class);
                        if (weiXinToken.getErrcode() == 0) {
                            getWeiXinUserInfo(weiXinToken);
                        } else {
                            ToastUtils.toastShow(mContext, weiXinToken.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 根据accessToken获取微信用户信息
     */
    public void getWeiXinUserInfo(final WeiXinToken weiXinToken) {
        // Fetches the WeChat profile with the access token and openid.
        String url = Constant.WECHAT_API + "sns/userinfo?access_token=" + weiXinToken.getAccess_token() + "&openid=" + weiXinToken.getOpenid();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                WeiXinInfo weiXinInfo = GsonUtil.fromJson(response, WeiXinInfo.class);
                // The unionid comes from the token response and is copied onto the profile object,
                // because binding sends it as "unionId".
                weiXinInfo.setUnionid(weiXinToken.getUnionid());
                // 获取到微信信息之后进行绑定逻辑
                BinDingWeiXinUserInfo(weiXinInfo);
            }
        });
    }

    // 绑定微信登录
    private void BinDingWeiXinUserInfo(final WeiXinInfo weiXinInfo) {
        String url = UrlConstant.BINDING;

        // Posts the WeChat identity, the device id and the app id to the binding endpoint under
        // the current token; sex is appended to "" so it is sent as a string.
        OkHttpUtils.post().url(url).addHeader("token", SPUtils.getToken()).addParams("appOpenId", weiXinInfo.getOpenid()).addParams("unionId", weiXinInfo.getUnionid()).addParams("deviceNumc", DeviceUtils.getDeviceId(mContext))
                .addParams("nickName", weiXinInfo.getNickname()).addParams("headUrl", weiXinInfo.getHeadimgurl()).addParams("appid", Constant.WECHAT_APPID).addParams("sex", weiXinInfo.getSex() + "").
                build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {


            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                    // An expired token opens the login screen and stops before the switch.
                    if (mobileLoginBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                        readyGo(LoginActivity.class);
                        return;
                    }
                    switch (mobileLoginBean.getResultCode()) {
                        case 1:
                            // The binding response returns a new token, which is kept on
                            // weiXinInfo, stored as the session token, and saved with the rest of
                            // weiXinInfo as JSON under "weiXinInfo".
                            weiXinInfo.setToken(mobileLoginBean.getToken());
                            SPUtils.setToken(weiXinInfo.getToken(), mContext);
                            SPUtils.putString(mContext, "weiXinInfo", GsonUtil.toJson(weiXinInfo));
                            readyGo(MainActivity.class);
                            finish();
                            break;
                        default:
                            ToastUtils.toastShow(mContext, mobileLoginBean.getErrorMsg());
                            break;
                    }

                }
            }
        });
    }


    /**
     * Sends a new nickname and head image URL under the stored token, and opens MainActivity when
     * the update succeeds.
     */
    private void upUserinfo(final WeiXinInfo weiXinInfo) {
        String url = UrlConstant.UPDATAUSERINOF;
        OkHttpUtils.post().url(url).addHeader("token", SPUtils.getString(mContext, "token", "")).addParams("nickName", weiXinInfo.getNickname())
                .addParams("headUrl", weiXinInfo.getHeadimgurl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString turns a numeric 1 into "1" and gives an empty string when the key
                    // is missing, so only a resultCode of 1 leads to navigation.
                    String cod = jsonObject.optString("resultCode");
                    if (cod != null && cod.equals("1")) {

                        readyGo(MainActivity.class);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 接收eventbus消息，用微信授权code获取accessToken
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.getType());
        // Only type 1 starts the token exchange; other types are logged and ignored.
        switch (weiXin.getType()) {
            case 1:
                getAccessToken(weiXin.getCode());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // The message must match "refreshPersonInfo" exactly; any other RefreshEvent is ignored.
        if (event.getMsg().equals("refreshPersonInfo")) {
            getData();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.rl_wechat, R.id.rl_phone})
    public void onViewClicked(View view) {
        // The WeChat row only takes taps while setView leaves it clickable, that is when unbound;
        // the phone row passes weChatInfo as a serializable extra under "weiXinInfo".
        switch (view.getId()) {
            case R.id.rl_wechat://微信
                login();
                break;
            case R.id.rl_phone://手机
                Bundle bundle = new Bundle();
                bundle.putSerializable("weiXinInfo", weChatInfo);
                readyGo(BinDingMobileActivity.class, bundle);
                break;
        }
    }
}
