/*
 * Runs the SMS-code login screen: one button requests a verification code for the typed mobile
 * number, the other logs in with the number and that code. getConfig, initView and setListen run
 * in that order from onCreate, and the listeners use the view fields assigned by initView. A code
 * request that gets any response starts a 60-second countdown on the code button and keeps it in
 * timeCount, which onDestroy cancels. A login whose result code is 1 stores the token and phone in
 * shared preferences, opens MainActivity only when the caller passed type "login", and then closes
 * the screen.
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

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.MobileLoginBean;
import com.miromex.cinemapos.utils.DeviceUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.MatchUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.TimeCountUtil;
import com.miromex.cinemapos.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginByMobileActivity extends BaseActivity {
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private EditText editText;
    private TextView verificationCodeText;
    private EditText editTextPassw;
    private TextView mobileLoginBtn;

    /**
     * Starts as an empty string, so when getConfig finds no intent the success path skips
     * MainActivity and only finishes.
     */
    private String type = "";
    /**
     * Stays null until a code request gets a response, which is why onDestroy checks it before
     * cancelling.
     */
    private TimeCountUtil timeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_mobile);
        initTitle("短信验证码登录", null, null);
        getConfig();
        initView();
        // Must follow initView, because both listeners are attached to fields that initView
        // assigns; in the other order they would still be null.
        setListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            // Stops the running countdown so it no longer updates the code button after the
            // activity is destroyed.
            timeCount.cancel();
        }
    }


    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        editText = (EditText) findViewById(R.id.editText);
        verificationCodeText = (TextView) findViewById(R.id.verification_code_text);
        editTextPassw = (EditText) findViewById(R.id.editTextPassw);
        mobileLoginBtn = (TextView) findViewById(R.id.mobile_login_btn);
    }

    private void getConfig() {
        if (EmptyUtils.isNotEmpty(getIntent())) {
            // Reads the caller's "type" extra, which is later compared with "login" to decide
            // whether a successful login opens MainActivity.
            type = getIntent().getExtras().getString("type");
        }
    }


    private void setListen() {
        verificationCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before the format check so blank input gets its own prompt
                // instead of the invalid-number message.
                if (EmptyUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入手机号");
                    return;
                }
                if (!MatchUtils.isMobileNO(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "输入正确的手机号");
                    return;
                }
                String url = UrlConstant.GETCODE;
                // Sends only the mobile number as a form parameter; the code itself is delivered
                // to the phone, not returned here.
                OkHttpUtils.post().url(url).addParams("mobile", editText.getText().toString()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.toastShow(mContext, "验证码获取失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 开始计时
                        timeCount = new TimeCountUtil(60000, 1000, verificationCodeText);
                        // The countdown starts on every HTTP response, before resultCode is read,
                        // so a request the server rejects still starts it; each new response
                        // replaces timeCount, and onDestroy cancels only the latest one.
                        timeCount.start();
                        if (response != null) {
                            MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                            int resultCode = mobileLoginBean.getResultCode();
                            // Only resultCode 1 counts as sent; any other value, for example 0,
                            // shows the failure toast.
                            switch (resultCode) {
                                case 1:
                                    ToastUtils.toastShow(mContext, "验证码已发送到您的手机");
                                    break;
                                default:
                                    ToastUtils.toastShow(mContext, "验证码获取失败");
                                    break;
                            }
                        }
                    }
                });

            }
        });

        mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入手机号");
                    return;
                }
                if (!MatchUtils.isMobileNO(editText.getText().toString())) {
                    ToastUtils.toastShow(mContext, "输入正确的手机号");
                    return;
                }
                // The code is only checked for being non-empty; whether it is correct is left to
                // the server.
                if (EmptyUtils.isEmpty(editTextPassw.getText().toString())) {
                    ToastUtils.toastShow(mContext, "请输入验证码");
                    return;
                }

                // 隐藏软件盘
                InputMethodManager imm = (InputMethodManager) editTextPassw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED;
                // otherwise it is hidden before the request starts.
                imm.hideSoftInputFromWindow(editTextPassw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                String url = UrlConstant.MOBILELOGIN;
                // Form fields are a fixed loginType of "1", the typed number, the typed code and
                // the device id under "deviceNumc".
                OkHttpUtils.post().url(url).addParams("loginType", "1").addParams("mobile", editText.getText().toString()).addParams("code", editTextPassw.getText().toString()).addParams("deviceNumc", DeviceUtils.getDeviceId(mContext)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.toastShow(mContext, "登录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {

                            MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                            int resultCode = mobileLoginBean.getResultCode();
                            switch (resultCode) {
                                case 1:
                                    // The token is saved only when the server returned one, and
                                    // the phone is stored with it; the phone is read from the
                                    // field when the response arrives, so an edit made while
                                    // waiting is what gets saved.
                                    if (mobileLoginBean.getToken() != null) {
                                        SPUtils.putString(mContext, "token", mobileLoginBean.getToken());
                                        SPUtils.putString(mContext, "phone", editText.getText().toString());
                                    }
                                    // Navigation needs an exact "login" match; for an empty type
                                    // or any other value, such as "profile", the screen just
                                    // finishes and returns to its caller.
                                    if (!EmptyUtils.isEmpty(type)) {
                                        if (type.equals("login")) {
                                            readyGo(MainActivity.class);
                                        }
                                    }
                                    // Runs for every resultCode 1, even when no token was present
                                    // and nothing was stored.
                                    finish();
                                    break;
                                default:
                                    ToastUtils.toastShow(mContext, "登录失败");
                                    break;
                            }
                        }
                    }
                });

            }
        });

    }

}
