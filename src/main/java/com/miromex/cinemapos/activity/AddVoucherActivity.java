/*
 * Screen where a signed-in user enters a voucher or discount code and binds it to the phone number
 * stored locally. The submit listener first checks that the input is non-empty and exactly 12
 * characters long. It then shows a progress dialog and posts a JSON body with the stored token in
 * a header. The plain-string reply is mapped to a toast. Only reply "3" broadcasts a
 * "refreshVoucher" event and closes the screen. The activity registers with EventBus on create and
 * unregisters on destroy.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.AddVoucherRequestBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseActivity for mContext, initTitle, showDialog and hideDialog, so initTitle must run
 * after setContentView has inflated the shared title bar.
 */
public class AddVoucherActivity extends BaseActivity {


    private ImageButton ibBack;

    private EditText editTextVoucher;

    private TextView mobileLoginBtn;
    private RelativeLayout rlGuideTitle;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_voucher);
        // Registration succeeds only because the class declares the @Subscribe method onEvent;
        // greenrobot EventBus rejects a subscriber with no such method.
        EventBus.getDefault().register(this);

        initTitle("添加优惠券", null, null);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated layout.
     */
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);

        editTextVoucher = (EditText) findViewById(R.id.editText_voucher);
        mobileLoginBtn = (TextView) findViewById(R.id.mobile_login_btn);

        mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field stops here with a prompt and sends no request.
                if (EmptyUtils.isEmpty(editTextVoucher.getText().toString())) {
                    ToastUtils.toastShow(mContext, "优惠码或者兑换券号码");
                    return;
                }

                // The length is counted on the raw text with no trimming, so an 11-character code
                // or a 12-character code with a trailing space both fail here.
                if (editTextVoucher.getText().toString().length() != 12) {
                    ToastUtils.toastShow(mContext, "输入的优惠码或者兑换券号码格式错误");
                    return;
                }

                // The dialog is shown before the asynchronous request, and both onError and
                // onResponse call hideDialog, so it is dismissed on every callback path.
                showDialog();

                AddVoucherRequestBean addVoucherRequestBean = new AddVoucherRequestBean();
                // Apply type is sent as the fixed value 1 on every request.
                addVoucherRequestBean.setApplyType(1);
                // Reads the "phone" value that BinDingMobileActivity writes after a successful
                // binding; with no stored value an empty string is sent.
                addVoucherRequestBean.setPhone(SPUtils.getString(mContext, "phone", ""));
                addVoucherRequestBean.setVoucherNumber(editTextVoucher.getText().toString());

                // Unlike the form posts elsewhere, this request sends the bean serialised by Gson
                // as a UTF-8 JSON body, and the token goes in the "Token" header.
                OkHttpUtils.postString().url(UrlConstant.ADDVOUCHER).
                        addHeader("Token", SPUtils.getToken()).
                        mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(GsonUtil.toJson(addVoucherRequestBean))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                hideDialog();

                                ToastUtils.toastShow(mContext, "添加失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                hideDialog();
                                // The reply is compared as a bare string: "0" through "4" each
                                // have their own toast. An empty reply or any other value shows
                                // nothing, though the dialog is already hidden.
                                if (!EmptyUtils.isEmpty(response)) {
                                    if (response.equals("0")) {
                                        ToastUtils.toastShow(mContext, "优惠券不存在");
                                    } else if (response.equals("1")) {
                                        ToastUtils.toastShow(mContext, "优惠券已过期");
                                    } else if (response.equals("2")) {
                                        ToastUtils.toastShow(mContext, "优惠券已绑定");
                                    } else if (response.equals("3")) {
                                        ToastUtils.toastShow(mContext, "绑定成功");
                                        // The event is posted before finish() so that any
                                        // subscriber listening for "refreshVoucher" can reload
                                        // while this screen closes.
                                        EventBus.getDefault().post(new RefreshEvent("refreshVoucher"));
                                        finish();
                                    } else if (response.equals("4")) {
                                        ToastUtils.toastShow(mContext, "绑定失败，你的绑定数量已超限。");
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Intentionally empty handler that only satisfies EventBus registration; this screen ignores
     * the events it receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding and calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
