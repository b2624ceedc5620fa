/*
 * Shows the VIP cards the user has bound and the card balance, and lets the user bind a new card
 * by number. onCreate binds the views, builds the list adapter and calls loadData, which sends two
 * independent token-authenticated requests: one for the card list and one for the balance. Tapping
 * add checks the input, opens the slider verification screen, and only a success result leads to
 * bindVipCard with the returned session id. After a successful bind the shared list is emptied and
 * loadData runs again, so the screen shows the server's current cards.
 */
package com.miromex.cinemapos.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.VipCardAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.VipCardBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCardActivity extends BaseActivity {

    /**
     * Log tag shared by every verification log line.
     */
    private static final String VERIFY = "VERIFY";
    @BindView(R.id.et_vip_card)
    EditText etVipCard;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rv_vip_card)
    RecyclerView rvVipCard;
    private VipCardAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so code here changes it in
     * place and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<VipCardBean.VipCardRespsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card);
        // Must come before initView, which reads rvVipCard and etVipCard through the bound fields.
        ButterKnife.bind(this);
        // The adapter is created here, before loadData, so the response callbacks always find it
        // set.
        initView();
        // 加载数据
        loadData();
    }

    /**
     * 加载已绑定的贵宾卡
     */
    private void loadData() {
        // 请求已绑定的贵宾卡列表
        OkHttpUtils.post()
                .url(UrlConstant.GET_VIP_CARDS)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.toastShow(mContext, "网络连接异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 解析贵宾卡列表
                        VipCardBean vipCardBean = GsonUtil.fromJson(response, VipCardBean.class);
                        // The list is appended to only when the response holds cards; an empty or
                        // missing array leaves the shown list as it was.
                        if (EmptyUtils.isNotEmpty(vipCardBean.getVipCardResps())) {
                            list.addAll(vipCardBean.getVipCardResps());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        // 获取用户VIP卡余额信息
        OkHttpUtils.post()
                .url(UrlConstant.GET_VIP_CARD_MONEY)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only resultCode 200 updates the text; any other code, a parse error
                            // or a network error (whose handler is empty) leaves the previous
                            // balance shown.
                            if (jsonObject.getInt("resultCode") == 200) {
                                String money = "余额：" + jsonObject.getDouble("money") + "元";
                                SpannableString spannableString = new SpannableString(money);
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                                // The span skips the three-character prefix and the trailing unit:
                                // for money 12.5 the text is "余额：12.5元", length 8, so indices 3 to
                                // 7 colour "12.5" red.
                                spannableString.setSpan(span, 3, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvBalance.setText(spannableString);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {

        // 设置标题栏
        initTitle("添加贵宾卡", null, null);
        // 点击返回
        (findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) VipCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through etVipCard's window token, since that field is
                // where it would have been opened.
                imm.hideSoftInputFromWindow(etVipCard.getWindowToken(), 0);
            }
        });
        rvVipCard.setLayoutManager(new LinearLayoutManager(mContext));
        // Layout and item rendering are left to VipCardAdapter; this class only supplies the list
        // and context.
        adapter = new VipCardAdapter(R.layout.item_vip_card, list, mContext);
        rvVipCard.setAdapter(adapter);
    }


    /**
     * 点击事件
     *
     * @param view 控件
     */
    @OnClick(R.id.tv_add_coupon)
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.tv_add_coupon:
                // An empty card number stops here with a toast, so the verification screen is
                // never opened for it.
                if (EmptyUtils.isEmpty(etVipCard.getText().toString())) {
                    ToastUtils.toastShow(mContext, "输入的贵宾卡号不能为空");
                    return;
                }
                // Passing null data takes the simple-UI branch of callSDKDoVerification.
                callSDKDoVerification(VerifyType.NOCAPTCHA, null);
                break;
            default:
                break;
        }
    }


    // 启动滑动验证界面，有附加数据时一并传入
    public void callSDKDoVerification(VerifyType verifyType, String
            data) {
        // With data, it is sent as app_data through startVerifyUI; both branches route the result
        // to verifyDidFinishedWithResult.
        if (null == data) {
            VerifyActivity.startSimpleVerifyUI(VipCardActivity.this, verifyType, "0335", null, new IActivityCallback() {
                @Override
                public void onNotifyBackPressed() {
                    LogUtils.e(VERIFY, "操作取消");
                }

                @Override
                public void onResult(int retInt, Map code) {
                    verifyDidFinishedWithResult(retInt, code);
                }
            });
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("app_data", data);
            VerifyActivity.startVerifyUI(VipCardActivity.this, params, verifyType, "0335", null, new IActivityCallback() {
                @Override
                public void onNotifyBackPressed() {
                    LogUtils.e(VERIFY, "操作取消");
                }

                @Override
                public void onResult(int retInt, Map code) {
                    verifyDidFinishedWithResult(retInt, code);
                }
            });
        }
    }


    public void verifyDidFinishedWithResult(final int retInt, Map
            code) {
        // Result 0 logs the error code and message and closes the verify screen; 1 starts the
        // bind; any other code does nothing.
        if (retInt == 0) {
            Log.e(VERIFY, (String) code.get("errorCode"));
            String message = "";
            if (code.get("errorMsg") != null) {
                message = (String) code.get("errorMsg");
            }
            Log.e(VERIFY, message);
            LogUtils.e(VERIFY, message);
            VerifyActivity.finishVerifyUI();
        } else {
            switch (retInt) {
                case 1:
                    // The session id from a passed check is forwarded to the bind request as its
                    // sessionId parameter.
                    String sessionid = (String) (code.get("sessionID"));
                    LogUtils.e(VERIFY, "验证通过:\nsessionId=" + (String) code.get("sessionID"));
                    // 验证通过后通过接口绑定该贵宾卡
                    bindVipCard(sessionid);
            }
        }
    }

    /**
     * 通过接口绑定该贵宾卡
     *
     * @param sessionid 验证会话ID
     */
    private void bindVipCard(String sessionid) {
        OkHttpUtils.post()
                .url(UrlConstant.BIND_VIP_CARD)
                .addParams("cardNumber", etVipCard.getText().toString())
                .addParams("sessionId", sessionid)
                .addParams("type", "Android")
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.toastShow(mContext, "绑定失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The input is cleared and the server's errorMsg is shown whatever the
                            // result code, once the body parses as JSON.
                            etVipCard.setText("");
                            ToastUtils.toastShow(mContext, jsonObject.getString("errorMsg"));
                            if (jsonObject.getInt("resultCode") == 200) {
                                // 清空已有列表
                                list.clear();
                                adapter.notifyDataSetChanged();
                                // 发送绑定成功通知刷新我的余额
                                EventBus.getDefault().post(new RefreshEvent("vip_card_balance"));
                                // 重新加载数据
                                loadData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
