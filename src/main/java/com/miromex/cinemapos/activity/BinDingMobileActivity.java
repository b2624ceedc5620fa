/*
 * Links a WeChat identity, passed in through the launching intent, to a mobile number verified by
 * SMS code. The activity shows the profile avatar and nickname. One click handler requests a code
 * for the entered number and starts a 60-second countdown on the code label. The other posts the
 * number, the code, the WeChat open and union ids and the device id with the current token. On
 * success it stores the returned token and phone, posts "refreshPersonInfo" and closes. onCreate
 * must run initView before getConfig, which writes into the views, and getConfig before any click,
 * since binding reads weiXinInfo.
 */
package com.miromex.cinemapos.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.MobileLoginBean;
import com.miromex.cinemapos.bean.WeiXinInfo;
import com.miromex.cinemapos.utils.DeviceUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.MatchUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.TimeCountUtil;
import com.miromex.cinemapos.utils.ToastUtils;
import com.miromex.cinemapos.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：绑定手机号码
 */
public class BinDingMobileActivity extends BaseActivity {


    /**
     * Filled once in getConfig from the intent extra, and read later by the bind request for its
     * openid and unionid parameters.
     */
    private WeiXinInfo weiXinInfo;
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;

    private CircleImageView weixinHead;
    private TextView nickNameText;
    private EditText editText;
    private TextView verificationCodeText;

    private EditText editTextPassw;
    private TextView mobileLoginBtn;

    /**
     * Created only when a code request gets a response, so it stays null until then; onDestroy
     * cancels it.
     */
    private TimeCountUtil timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);


        initTitle("绑定手机号", null, null);
        initView();

        getConfig();
        setListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested, when no timer
        // exists.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private void getConfig() {
        // The caller must put a serializable WeiXinInfo under the key "weiXinInfo". If the intent
        // has no extras, getExtras() returns null and this line throws.
        weiXinInfo = (WeiXinInfo) getIntent().getExtras().getSerializable("weiXinInfo");

        // The default head drawable is shown while Glide loads the avatar URL as a bitmap into the
        // circular view.
        Glide.with(mContext).load(weiXinInfo.getHeadimgurl()).
                asBitmap().
                placeholder(R.drawable.default_icon_head).
                into(weixinHead);

        nickNameText.setText(weiXinInfo.getNickname());
    }


    private void setListen() {
        verificationCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click handlers repeat the same empty and format checks on the number, so an
                // invalid number never reaches either endpoint.
                if (EmptyUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入手机号");
                    return;
                }

                if (!MatchUtils.isMobileNO(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "输入正确的手机号");
                    return;
                }

                String url = UrlConstant.GETCODE;
                // The code request is a plain form post carrying only the mobile number, with no
                // token header.
                OkHttpUtils.post().url(url).addParams("mobile", editText.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.toastShow(mContext, "验证码获取失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The countdown runs for 60000 ms in 1000 ms steps, which is 60
                                // ticks, and starts on any HTTP response, even a failure result
                                // code. It does not start when onError fires.
                                timeCount = new TimeCountUtil(60000, 1000, verificationCodeText);
                                timeCount.start();
                                if (response != null) {
                                    MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                                    // Only result code 1 counts as "code sent"; every other code
                                    // shows the failure toast.
                                    if (mobileLoginBean.getResultCode() != 1) {
                                        ToastUtils.toastShow(mContext, "验证码获取失败");
                                        return;
                                    }
                                    ToastUtils.toastShow(mContext, "验证码已发送到您的手机");
                                }
                            }
                        });
            }
        });

        mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (EmptyUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入手机号");
                    return;
                }

                if (!MatchUtils.isMobileNO(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "输入正确的手机号");
                    return;
                }

                // Only emptiness is checked for the code; its length and format are left to the
                // server.
                if (EmptyUtils.isEmpty(editTextPassw.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入验证码");
                    return;
                }

                // Hides the soft keyboard before the request so the result toast is not covered.
                InputMethodManager imm = (InputMethodManager) editTextPassw.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextPassw.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                String url = UrlConstant.BINDING;
                // Form post with the stored token in the header. loginType is fixed at "1", and
                // deviceNumc carries the id from DeviceUtils.
                OkHttpUtils.post().url(url).addHeader("token", SPUtils.getToken())
                        .addParams("loginType", "1")
                        .addParams("mobile", editText.getText().toString())
                        .addParams("code", editTextPassw.getText().toString())
                        .addParams("appOpenId", weiXinInfo.getOpenid())
                        .addParams("unionId", weiXinInfo.getUnionid())
                        .addParams("deviceNumc", DeviceUtils.getDeviceId(mContext))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.toastShow(mContext, "绑定失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (response != null) {
                                    MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                                    // Checked before the generic failure test because the expiry
                                    // code also differs from 1; otherwise an expired session would
                                    // only show an error toast instead of opening LoginActivity.
                                    if (mobileLoginBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                                        readyGo(LoginActivity.class);
                                        return;
                                    }

                                    if (mobileLoginBean.getResultCode() != 1) {
                                        // Prefers the server's own error message and falls back to
                                        // a generic toast when it is empty.
                                        if (!EmptyUtils.isEmpty(mobileLoginBean.getErrorMsg())) {
                                            ToastUtils.toastShow(mContext, mobileLoginBean.getErrorMsg());
                                        } else {
                                            ToastUtils.toastShow(mContext, "绑定失败");
                                        }
                                        return;
                                    }

                                    // Token and phone are saved together and only when a token is
                                    // returned. The "phone" key saved here is the one
                                    // AddVoucherActivity sends with voucher requests.
                                    if (mobileLoginBean.getToken() != null) {
                                        SPUtils.putString(mContext, "token", mobileLoginBean.getToken());
                                        SPUtils.putString(mContext, "phone", editText.getText().toString());
                                    }

                                    // Posted before finish() so that subscribers of
                                    // "refreshPersonInfo" can reload the newly bound profile.
                                    EventBus.getDefault().post(new RefreshEvent("refreshPersonInfo"));

                                    BinDingMobileActivity.this.finish();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Looks up the title-bar views alongside the form views; weixinHead and nickNameText must be
     * assigned here before getConfig writes into them.
     */
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);

        weixinHead = (CircleImageView) findViewById(R.id.weixin_head);
        nickNameText = (TextView) findViewById(R.id.nick_name_text);
        editText = (EditText) findViewById(R.id.editText);
        verificationCodeText = (TextView) findViewById(R.id.verification_code_text);

        editTextPassw = (EditText) findViewById(R.id.editTextPassw);
        mobileLoginBtn = (TextView) findViewById(R.id.mobile_login_btn);
    }
}
