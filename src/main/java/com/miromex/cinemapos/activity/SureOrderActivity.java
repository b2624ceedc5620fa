/*
 * Runs the order confirmation screen for an unpaid cinema ticket order. It loads the order, then
 * the vouchers usable on it, draws the order with a payment countdown, and lets the user choose
 * one discount route before paying. Data flows from setData to getVoucher to setView, which also
 * fetches the VIP card balance, then to setTimer; the voucher popup is built only after the
 * voucher lists are filled. The checkboxes, the popup and the balance reply all rewrite the shared
 * flags, payType, selectedVoucherList and the total price label, and payment later reads that
 * label back as the amount. Paying locks any selected vouchers first, then either issues the
 * ticket directly when the total is zero or gets WeChat payment parameters and waits for the
 * EventBus result.
 */
package com.miromex.cinemapos.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.Md5Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.DuihuanAdapter;
import com.miromex.cinemapos.adapter.VouSelectAdapter;
import com.miromex.cinemapos.api.Constant;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.UnPayBean;
import com.miromex.cinemapos.bean.VouchersRequestBean;
import com.miromex.cinemapos.bean.VouchersResponseBean;
import com.miromex.cinemapos.bean.WeiXin;
import com.miromex.cinemapos.bean.WeiXinPay;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.NumberUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * @名称: 确定订单
 */

public class SureOrderActivity extends BaseActivity {

    private TextView movieName;
    private TextView qutivity_text;
    private RelativeLayout textView12;
    private TextView timer;
    private TextView movieDetail;
    private TextView cinemaName;
    private TextView goupiaodetail;
    private TextView tehuiText;
    private CheckBox tehuiCheck;
    private TextView tehuiPrivice;
    private TextView youhuiText;
    private ImageView youhuiImage;
    private TextView youhuiPrice;
    private TextView orderPrivice;
    private TextView totalPrice;
    private TextView yuan_total_price;
    private ImageView imageView3;
    private TextView textView18;
    private TextView textView19;
    private TextView textView20;
    private TextView pay_button;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private RelativeLayout rlGuideTitle;
    /**
     * The unpaid order loaded in setData. Every later request takes its id, ticket number and
     * prices from here, so it must be set before any listener installed in setView can run.
     */
    private UnPayBean unPayBean;
    private TextView tv_balance;
    private RelativeLayout rl_vip_card;
    private CheckBox cb_vip_card;

    //微信支付
    private IWXAPI wxAPI;
    /**
     * Built by getVoucher once the voucher lists are filled, and opened from the coupon entry.
     */
    private SlideFromBottomPopup slideFromBottomPopup;
    private RelativeLayout buttonMobileLogin;
    private BasePopupWindow vouFromTopPopup;
    private VouSelectAdapter vouSelectAdapter;
    /**
     * Holds the vouchers with useType 2. The popup shows them in its single-select list, and their
     * count decides whether the coupon entry stays clickable after a discount is removed.
     */
    private List<VouchersResponseBean> vouchersResponseBeans = new ArrayList<>();//抵值券

    private DuihuanAdapter duihuanAdapter;
    /**
     * Holds the vouchers with useType 1. The popup shows them in its multi-select list, which is
     * the tab shown first.
     */
    private List<VouchersResponseBean> voucherList = new ArrayList<>();//兑换券
    /**
     * Counts the loaded vouchers of either kind whose validate is 0. It is shown as the number of
     * usable coupons, and the coupon entry opens the popup only while it is above zero.
     */
    private int vouchers = 0;
    /**
     * Taken from the popup layout in bindEvent, so it is null until the popup exists. The discount
     * listeners tick it to mean that no coupon is in use.
     */
    private CheckBox cb_not_use_coupons;
    /**
     * The order's ticket quantity, passed to the exchange-voucher adapter on every selection.
     */
    private int ticket_num;
    /**
     * Only one kind is ever held, because picking a value voucher clears the exchange selection
     * and the reverse. It therefore holds one value voucher or any number of exchange vouchers.
     */
    private List<VouchersResponseBean> selectedVoucherList = new ArrayList<>();//选中的优惠卷
    private ConstraintLayout constraintLayout;//优惠栏布局
    private RotateAnimation showArrowAnima;
    private RotateAnimation dismissArrowAnima;
    private RelativeLayout rl_guide_title;

    private BasePopupWindow.OnDismissListener pauxuonDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public boolean onBeforeDismiss() {
            return super.onBeforeDismiss();
        }

        @Override
        public void onDismiss() {
        }
    };
    private boolean isPreference = false;//是否使用特惠活动 false:未选中特惠活动 ture:使用特惠活动
    private boolean isCoupon = false;//是否使用了优惠券 false:未使用优惠券 true:使用了优惠券
    private boolean isVipCard = false;//是否使用贵宾卡 false:没有使用贵宾卡 true:使用了贵宾卡
    /**
     * Filled from the balance reply. While it is below the order total, ticking the VIP card is
     * undone.
     */
    private double vip_card_balance = 0.00;//贵宾卡余额
    private int payType = 1;//支付方式 1:无优惠,2使用特惠活动,3优惠券,4贵宾卡,
    private CountDownTimer countDownTimer;//支付倒计时，离开页面时取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order);
        // Views are looked up first because the callbacks started by setData write into them.
        initView();
        // The retry action on the error view runs the same load again.
        initErrorAndLoading(new BaseActivity.OnErrorListener() {
            @Override
            public void onClick() {
                setData();
            }
        });
        setData();
        // The WeChat API object created here is used only by pay(). Registering with EventBus lets
        // onEventMainThread receive the payment result.
        wxAPI = WXAPIFactory.createWXAPI(this, null);
        wxAPI.registerApp(Constant.WECHAT_APPID);
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the unpaid order with the stored token. The reply is a JSON array whose first element
     * is the order, and that order drives getVoucher. A failed request only hides the loading view
     * and an empty reply shows a toast, so in both cases the screen stays unfilled.
     */
    private void setData() {
        showLoading();
        OkHttpUtils
                .post()
                .url(UrlConstant.UNPAY)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideErrorAndLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideErrorAndLoading();
                        // A parse error is only printed, which also leaves the page unfilled.
                        if (!EmptyUtils.isEmpty(response)) {
                            try {
                                JSONArray array = new JSONArray(response);
                                JSONObject jsonObject = array.getJSONObject(0);
                                unPayBean = GsonUtil.fromJson(jsonObject.toString(), UnPayBean.class);
                                getVoucher(unPayBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.toastShow(mContext, "订单获取失败");
                        }

                    }
                });
    }

    /**
     * Asks for the vouchers that apply to this order and sorts them by useType before the page is
     * drawn. Whatever the outcome, setView, setTimer and the popup run in that order. The popup
     * builds its adapters from the lists filled here, and the discount listeners installed in
     * setView use those adapters later.
     */
    private void getVoucher(final UnPayBean unPayBean) {
        ticket_num = unPayBean.getQuantity();
        VouchersRequestBean vouchersRequestBean = new VouchersRequestBean();
        vouchersRequestBean.setApplyType(1);
        vouchersRequestBean.setCinemaId(unPayBean.getCinemaId());
        vouchersRequestBean.setCityId(SPUtils.getString(mContext, "city_id", ""));
        vouchersRequestBean.setMovieId(unPayBean.getMovieId());
        vouchersRequestBean.setQuantity(unPayBean.getQuantity());
        vouchersRequestBean.setScheduleId(unPayBean.getScheduleId());
        // The total is sent as an integer in hundredths. The product from NumberUtil.mul is turned
        // into a string and its ".0" removed, so a total of 75.5 becomes 7550.0, then "7550", then
        // 7550.
        vouchersRequestBean.setTotalPrice(Integer.parseInt(("" + NumberUtil.mul(unPayBean.getTotalPrice(), 100.00)).replace(".0", "")));
        OkHttpUtils
                .postString()
                .url(UrlConstant.GETVOUCHER)
                .addHeader("Token", SPUtils.getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(GsonUtil.toJson(vouchersRequestBean))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed voucher request still shows the order, with both voucher lists
                        // empty and a count of zero.
                        setView(unPayBean);
                        setTimer(unPayBean.getOrderTime());//获取倒计时
                        slideFromBottomPopup = new SlideFromBottomPopup(SureOrderActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VouchersResponseBean vouchersResponseBean = GsonUtil.fromJson(jsonObject.toString(), VouchersResponseBean.class);
                                // useType 1 goes to the exchange list and useType 2 to the value
                                // list. Any other useType is left out of both lists but can still
                                // add to the usable count below.
                                if (vouchersResponseBean.getUseType() == 1) {
                                    voucherList.add(vouchersResponseBean);
                                } else if (vouchersResponseBean.getUseType() == 2) {
                                    vouchersResponseBeans.add(vouchersResponseBean);
                                }

                                // validate 0 marks a voucher as usable. The popup ignores taps on
                                // items whose validate is 1.
                                if (vouchersResponseBean.getValidate() == 0) {
                                    vouchers++;
                                }
                            }

                            setView(unPayBean);
                            setTimer(unPayBean.getOrderTime());//获取倒计时
                            slideFromBottomPopup = new SlideFromBottomPopup(SureOrderActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not a list (an error object) shows the order without vouchers, as a failed request does.
                            onError(null, e, id);
                        }

                    }
                });

    }

    //倒计时
    private void setTimer(String timedata) {
        // Starts the payment countdown from the order's creation time, which must be in yyyy-MM-dd
        // HH:mm:ss form, allowing 900 seconds from that moment. For example, an order placed 120
        // seconds ago leaves 780 seconds, so the first label is 13:00.
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date orderDate = null;
        try {
            orderDate = df.parse(timedata);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long nowMillis = date.getTime();
        long orderMillis = orderDate.getTime();
        long dd = nowMillis - orderMillis;
        long time;
        // An order time ahead of the device clock makes the elapsed time negative. In that case
        // the remaining time is capped at 900 seconds instead of going past the full window.
        if ((900 - Integer.parseInt("" + (dd / 1000))) > 900) {
            time = 900;
        } else {
            time = 900 - Integer.parseInt("" + (dd / 1000));
        }

        // Kept in a field so that onDestroy can cancel it. It ticks once per second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String fen;
                // Minutes are the whole minutes modulo 60, padded to two digits. With 754000 ms
                // left this gives 12 and the text "12:".
                fen = "" + (Integer.parseInt("" + ((millisUntilFinished / 1000 / 60 % 60))) < 10 ? "0" + Integer.parseInt("" + (millisUntilFinished / 1000 / 60 % 60)) : "" + Integer.parseInt("" + (millisUntilFinished / 1000 / 60 % 60))) + ":";
                String miao;
                // Seconds are padded the same way, so the same 754000 ms gives 34 and the label
                // reads 12:34.
                if (Integer.parseInt("" + (millisUntilFinished / 1000 % 60)) < 10) {
                    miao = "0" + Integer.parseInt("" + (millisUntilFinished / 1000 % 60));
                } else {
                    miao = "" + Integer.parseInt("" + (millisUntilFinished / 1000 % 60));
                }
                String time;
                time = fen + miao;
                timer.setText(time);
            }

            // When time runs out the order is treated as void. The dialog's only action goes to
            // MainActivity and closes this screen.
            public void onFinish() {
                showDialogTwo(mContext, "支付超时，该订单已失效", "请重新选座购买", "知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readyGo(MainActivity.class);
                        finish();
                    }
                }, null);
            }
        }.start();
    }

    //获取布局
    private void setView(final UnPayBean unPayBean) {
        // Fills in the order details and wires every control that changes the price. It must run
        // after unPayBean is set and before the popup and the balance reply rely on the listeners
        // it installs.
        tvBaseTitle.setText("确认订单");

        movieName.setText(unPayBean.getMovieName());
        qutivity_text.setText(unPayBean.getQuantity() + "张");
        movieDetail.setText(unPayBean.getStart_time() + " " + unPayBean.getLanguage() + " " + unPayBean.getScreen_type());
        cinemaName.setText(unPayBean.getCinemaName());
        double tomon = unPayBean.getTotalPrice();
        // Every price label on this screen uses the same whole-number check, so 70.0 shows as 70元
        // and 69.5 as 69.5元.
        if ((tomon % 1.0 == 0)) {
            yuan_total_price.setText((int) tomon + "元");
        } else {
            yuan_total_price.setText(tomon + "元");
        }

        goupiaodetail.setText(unPayBean.getHallName() + " " + unPayBean.getSeatName());

        // The balance reply decides the starting discount. It is requested only after the labels
        // above are set, because the reply overwrites the total.
        getVipCardBalance(unPayBean);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back posts a refresh event so the seats can be chosen again. The system
                // back key does the same in onBackPressed.
                EventBus.getDefault().post(new RefreshEvent("repeat_select_seat"));

                finish();
            }
        });

        //特惠活动也选框
        tehuiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Choosing the special offer rules out coupons. The total becomes the discounted
                // price, every selection in both adapters is cleared and the coupon entry is
                // disabled.
                if (isChecked) {
                    totalPrice.setText((unPayBean.getTotalDiscountPrice() % 1.0 == 0 ? String.valueOf((int) unPayBean.getTotalDiscountPrice()) : String.valueOf(unPayBean.getTotalDiscountPrice())) + "元");
                    youhuiPrice.setText("暂无可用券");
                    youhuiPrice.setTextColor(Color.parseColor("#999999"));
                    youhuiPrice.setClickable(false);
                    cb_not_use_coupons.setChecked(true);
                    vouSelectAdapter.singAllUnlesel();
                    duihuanAdapter.singAllUnlesel();
                    selectedVoucherList.clear();
                    isCoupon = false;
                    isPreference = true;
                    payType = 2;
                } else {
                    totalPrice.setText((unPayBean.getTotalPrice() % 1.0 == 0 ? String.valueOf((int) unPayBean.getTotalPrice()) : String.valueOf(unPayBean.getTotalPrice())) + "元");
                    // Only the value-voucher list decides whether the entry is clickable here,
                    // while the label shows the count of usable vouchers of both kinds.
                    if(vouchersResponseBeans.size()>0){
                        youhuiPrice.setClickable(true);
                        youhuiPrice.setText("有"+vouchers+"张券可用");
                        youhuiPrice.setTextColor(Color.parseColor("#ff0000"));
                    }else{
                        youhuiPrice.setClickable(false);
                        youhuiPrice.setText("暂无可用券");
                        youhuiPrice.setTextColor(Color.parseColor("#999999"));
                    }

                    isPreference = false;
                    if (cb_vip_card.isChecked()) {
                        payType = 4;
                        totalPrice.setText("0元");
                    } else {
                        if (selectedVoucherList.size() > 0) {
                            payType = 3;
                            double price = 0;
                            // Voucher discountPrice is in hundredths, so the sum is divided by
                            // 100. Two vouchers of 2500 on a total of 80 show -50.0元 and leave
                            // 30元.
                            for (int i = 0; i < selectedVoucherList.size(); i++) {
                                price += selectedVoucherList.get(i).getDiscountPrice();
                            }
                            youhuiPrice.setText("-" + price / 100 + "元");
                            double mon = NumberUtil.sub(unPayBean.getTotalPrice(), (price / 100));
                            if ((mon % 1.0 == 0)) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                        } else {
                            payType = 1;
                            double mon = unPayBean.getTotalPrice();
                            if ((mon % 1.0 == 0)) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                        }
                    }
                }
            }
        });


        //优惠券点击赋值
        youhuiPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when at least one voucher has validate 0.
                if (vouchers > 0) {
                    slideFromBottomPopup.showPopupWindow();
                }
            }
        });


        //立即支付
        pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for the whole attempt, and every failure path below
                // turns it back on. This keeps repeated taps from starting a second attempt while
                // a request is running.
                pay_button.setClickable(false);
                showDialog();
                LogUtils.e("执行", isVipCard + "贵宾卡");
                LogUtils.e("执行", isPreference + "特惠活动");
                LogUtils.e("执行", isCoupon + "电影优惠券");
                // The VIP card cannot be combined with the special offer or a coupon. The
                // listeners already clear those flags when the card is ticked, and this check
                // refuses payment if any of them is still set.
                if (isVipCard) {
                    if (isPreference || isCoupon) {
                        hideDialog();
                        ToastUtils.toastShow(mContext, "贵宾卡不能和其他优惠一起使用");
                        pay_button.setClickable(true);
                        return;
                    }
                }

                LogUtils.e("执行", payType + "");
                LogUtils.e("执行", selectedVoucherList.toString());
                // With vouchers selected, payment waits for LockVouchers to succeed. With none,
                // the lock endpoint is called with only the order, and payTicket starts at once
                // without waiting for that reply; a validate of 5 in the reply is only logged.
                if (!EmptyUtils.isEmpty(selectedVoucherList)) {
                    LockVouchers();
                } else {

                    OkHttpUtils
                            .get()
                            .url(UrlConstant.LOCKVOUCHER)
                            .addParams("orderId", "" + unPayBean.getId())
                            .addParams("orderNo", unPayBean.getTicketNo())
                            .addHeader("token", SPUtils.getToken())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (!EmptyUtils.isEmpty(response)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.optString("validate").equals("5")) {
                                                LogUtils.e("还原优惠券", jsonObject.optString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    payTicket();
                }
            }
        });

        //贵宾卡
        cb_vip_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (vip_card_balance < unPayBean.getTotalPrice()) {
                        // setChecked(false) runs this listener again with false, and that pass
                        // rebuilds the price from the other discounts.
                        cb_vip_card.setChecked(false);
                        ToastUtils.toastShow(mContext, "您的贵宾卡余额不足,不能使用贵宾卡");
                    } else {
                        isVipCard = true;
                        payType = 4;
                        totalPrice.setText("0元");
                        // If the offer was ticked, unticking it runs the offer listener. Since the
                        // card is already ticked, that listener sets payType 4 and 0元 again before
                        // the offer box is disabled.
                        tehuiCheck.setChecked(false);
                        tehuiCheck.setClickable(false);
                        youhuiPrice.setClickable(false);
                        youhuiPrice.setText("暂无可用券");
                        youhuiPrice.setTextColor(Color.parseColor("#999999"));
                        youhuiPrice.setClickable(false);
                        cb_not_use_coupons.setChecked(true);
                        vouSelectAdapter.singAllUnlesel();
                        duihuanAdapter.singAllUnlesel();
                        selectedVoucherList.clear();
                        isCoupon = false;
                        isPreference = false;
                    }
                } else {
                    // Unticking rebuilds the price in a fixed order of precedence, with the offer
                    // taking the card's place: the offer first, then selected vouchers, then the
                    // full price.
                    isVipCard = false;
                    if (tehuiCheck.isChecked()) {
                        payType = 2;
                        double mon = unPayBean.getTotalDiscountPrice();
                        if ((mon % 1.0 == 0)) {
                            totalPrice.setText((int) mon + "元");
                        } else {
                            totalPrice.setText(mon + "元");
                        }
                    } else {
                        if (selectedVoucherList.size() > 0) {
                            payType = 3;
                            double price = 0;
                            for (int i = 0; i < selectedVoucherList.size(); i++) {
                                price += selectedVoucherList.get(i).getDiscountPrice();
                            }
                            youhuiPrice.setText("-" + price / 100 + "元");
                            double mon = NumberUtil.sub(unPayBean.getTotalPrice(), (price / 100));
                            if ((mon % 1.0 == 0)) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                        } else {
                            payType = 1;
                            double mon = unPayBean.getTotalPrice();
                            if ((mon % 1.0) == 0) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                        }
                    }


                    // The coupon entry and the offer checkbox become usable again once the card is
                    // off.
                    if (vouchersResponseBeans.size() > 0) {
                        youhuiPrice.setClickable(true);
                        youhuiPrice.setText("有" + vouchers + "张券可用");
                        youhuiPrice.setTextColor(Color.parseColor("#ff0000"));
                    } else {
                        youhuiPrice.setClickable(false);
                        youhuiPrice.setText("暂无可用券");
                        youhuiPrice.setTextColor(Color.parseColor("#999999"));
                    }
                    tehuiCheck.setClickable(true);
                }

            }
        });
        // Shows the phone number kept in the app's shared preferences.
        textView20.setText(SPUtils.getString(mContext, "phone", ""));
    }

    /**
     * 获取贵宾卡余额
     *
     * @param unPayBean
     */
    private void getVipCardBalance(final UnPayBean unPayBean) {
        // Reads the VIP card balance and then sets the starting discount for the order. A failed
        // request leaves the page with its default labels and a zero balance.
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
                            int code = jsonObject.getInt("resultCode");
                            // Only resultCode 200 is acted on. Any other reply leaves the balance
                            // at 0.00, so the card can never be ticked.
                            if (code == 200) {
                                vip_card_balance = jsonObject.getDouble("money");
                                tv_balance.setText("贵宾卡余额：" + vip_card_balance + "元");
                                // A non-zero discountTransId means the order carries a special
                                // offer. The offer is applied by default and its section shown,
                                // and ticking the offer box runs its listener, which clears any
                                // coupon selection.
                                if (unPayBean.getDiscountTransId() != 0) {
                                    double mon = unPayBean.getTotalDiscountPrice();
                                    if ((mon % 1.0 == 0)) {
                                        totalPrice.setText((int) mon + "元");
                                    } else {
                                        totalPrice.setText(mon + "元");
                                    }
                                    constraintLayout.setVisibility(View.VISIBLE);
                                    tehuiPrivice.setText(unPayBean.getReduceAmount() + "元");
                                    youhuiPrice.setText("暂无可用券");
                                    youhuiPrice.setTextColor(Color.parseColor("#999999"));
                                    youhuiPrice.setClickable(false);
                                    tehuiCheck.setChecked(true);
                                    isPreference = true;
                                    cb_vip_card.setChecked(false);
                                    isVipCard = false;
                                    payType = 2;
                                } else {
                                    // Without an offer, the offer section stays hidden. The VIP
                                    // card is ticked automatically when its balance covers the
                                    // full price, and that runs the card listener, which sets the
                                    // total to 0元.
                                    double mon = unPayBean.getTotalPrice();
                                    if ((mon % 1.0 == 0)) {
                                        totalPrice.setText((int) mon + "元");
                                    } else {
                                        totalPrice.setText(mon + "元");
                                    }
                                    constraintLayout.setVisibility(View.GONE);
                                    youhuiPrice.setText("有" + vouchers + "张券可用");
                                    if (vip_card_balance < unPayBean.getTotalPrice()) {
                                        cb_vip_card.setChecked(false);
                                        isVipCard = false;
                                    } else {
                                        cb_vip_card.setChecked(true);
                                        isVipCard = true;
                                        totalPrice.setText("0元");
                                        payType = 4;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Chooses the payment route from the displayed total. A total of 0, reached through a VIP card
     * or vouchers that cover the price, issues the ticket directly; any other amount goes to
     * WeChat. The label must hold a number followed by 元, as every price label on this screen
     * does.
     */
    private void payTicket() {
        if (Double.parseDouble(totalPrice.getText().toString().replace("元", "")) == 0) {
            voucherTicket();
        } else {
            getPay();
        }
    }

    //锁定选中的优惠券
    private void LockVouchers() {
        // Voucher numbers are joined with commas and no trailing comma, so numbers A, B and C are
        // sent as A,B,C.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectedVoucherList.size(); i++) {
            if (i == selectedVoucherList.size() - 1) {
                stringBuffer.append(selectedVoucherList.get(i).getVoucherNumber());
            } else {
                stringBuffer.append(selectedVoucherList.get(i).getVoucherNumber() + ",");
            }
        }
        LogUtils.e("拼接的字符串", stringBuffer.toString());
        OkHttpUtils
                .get()
                .url(UrlConstant.LOCKVOUCHER)
                .addParams("voucherNumber", stringBuffer.toString())
                .addParams("orderId", "" + unPayBean.getId())
                .addParams("orderNo", unPayBean.getTicketNo())
                .addHeader("token", SPUtils.getToken())
                .build()
                .execute(new StringCallback() {
                    // A failed lock request ends the attempt with a toast, so no payment is
                    // started.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideDialog();
                        ToastUtils.toastShow(mContext, "优惠券使用失败");
                        pay_button.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!EmptyUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only validate "0" counts as locked and carries on to payment.
                                // Any other value shows the server's message and ends the attempt.
                                if (jsonObject.optString("validate").equals("0")) {
                                    payTicket();
                                } else {
                                    ToastUtils.toastShow(mContext, jsonObject.optString("message"));
                                    pay_button.setClickable(true);
                                    hideDialog();
                                }
                            } catch (JSONException e) {
                                hideDialog();
                                pay_button.setClickable(true);
                                e.printStackTrace();
                            }
                        } else {
                            hideDialog();
                            pay_button.setClickable(true);
                        }

                    }
                });
    }

    //使用优惠券以后金额为0去支付
    private void voucherTicket() {
        // Issues the ticket without WeChat when nothing is left to pay. It sends the shown amount,
        // the total voucher discount in yuan, the order number and payType. Each discountPrice is
        // divided by 100, so vouchers of 3000 and 2000 give 50.0; with the VIP card no vouchers
        // are held and the reduction is 0.0.
        double reduceAmount = 0;
        for (int i = 0; i < selectedVoucherList.size(); i++) {
            reduceAmount += selectedVoucherList.get(i).getDiscountPrice() / 100.00;
        }
        LogUtils.e("优惠的总价", reduceAmount + "");
        OkHttpUtils
                .get()
                .url(UrlConstant.TICKET)
                .addParams("amount", totalPrice.getText().toString().replace("元", ""))
                .addParams("reduceAmount", reduceAmount + "")
                .addParams("orderNo", unPayBean.getTicketNo())
                .addHeader("token", SPUtils.getToken())
                .addParams("type", payType + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideDialog();
                        pay_button.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The button and the dialog are reset before the reply is read, so a
                        // refused ticket can be tried again.
                        pay_button.setClickable(true);
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A refused ticket (status_code other than 200) keeps the order here with the server's message.
                            if (jsonObject.optInt("status_code") != 200) {
                                ToastUtils.toastShow(mContext, jsonObject.optString("message"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // On success, the order goes to the ticket detail screen and this screen
                        // closes.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("unPayBean", unPayBean);
                        readyGo(TicketsOrderDetailActivity.class, bundle);
                        finish();
                    }
                });
    }


    /**
     * Requests WeChat payment parameters for the displayed total and payType. The nonce is the MD5
     * of a random UUID, so every attempt sends a fresh value.
     */
    private void getPay() {
        OkHttpUtils
                .post()
                .url(UrlConstant.PAYAPP)
                .addHeader("token", SPUtils.getToken())
                .addParams("nonceStr", Md5Util.getInstance().md5_32(UUID.randomUUID().toString()))
                .addParams("orderNo", unPayBean.getTicketNo())
                .addParams("amount", totalPrice.getText().toString().replace("元", ""))
                .addParams("type", payType + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideDialog();
                        pay_button.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-empty reply is mapped directly into WeiXinPay and handed to pay(),
                        // which turns the button back on.
                        if (!EmptyUtils.isEmpty(response)) {
                            WeiXinPay weiXinPay = GsonUtil.fromJson(response, WeiXinPay.class);
                            pay(weiXinPay);
                        } else {
                            pay_button.setClickable(true);
                            hideDialog();
                        }
                    }
                });
    }

    /**
     * Looks up every view the screen uses. It must run before setData, whose callbacks write into
     * these fields.
     */
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        movieName = (TextView) findViewById(R.id.movie_name);
        qutivity_text = (TextView) findViewById(R.id.qutivity_text);
        textView12 = (RelativeLayout) findViewById(R.id.textView12);
        timer = (TextView) findViewById(R.id.timer);
        movieDetail = (TextView) findViewById(R.id.movie_detail);
        cinemaName = (TextView) findViewById(R.id.cinema_name);
        goupiaodetail = (TextView) findViewById(R.id.goupiaodetail);
        tehuiText = (TextView) findViewById(R.id.tehui_text);
        tehuiCheck = (CheckBox) findViewById(R.id.tehui_check);
        tehuiPrivice = (TextView) findViewById(R.id.tehui_privice);
        youhuiText = (TextView) findViewById(R.id.youhui_text);
        youhuiImage = (ImageView) findViewById(R.id.youhui_image);
        youhuiPrice = (TextView) findViewById(R.id.youhui_price);
        orderPrivice = (TextView) findViewById(R.id.order_privice);
        totalPrice = (TextView) findViewById(R.id.total_price);
        yuan_total_price = (TextView) findViewById(R.id.yuan_total_price);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView18 = (TextView) findViewById(R.id.textView18);
        textView19 = (TextView) findViewById(R.id.textView19);
        textView20 = (TextView) findViewById(R.id.textView20);
        pay_button = (TextView) findViewById(R.id.pay_button);
        buttonMobileLogin = (RelativeLayout) findViewById(R.id.button_mobile_login);
        constraintLayout = (ConstraintLayout) findViewById(R.id.tehui_conl);
        // The special-offer section starts hidden and is shown only when the balance reply finds
        // an offer on the order.
        constraintLayout.setVisibility(View.GONE);
        rl_vip_card = (RelativeLayout) findViewById(R.id.rl_vip_card);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        cb_vip_card = (CheckBox) findViewById(R.id.cb_vip_card);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new RefreshEvent("repeat_select_seat"));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate. Cancelling the timer stops onFinish
        // from opening a dialog after the screen is gone.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A bottom sheet for choosing vouchers. It reads the activity's voucher lists and writes the
     * shared selection, flags and price labels, so it must be created only after getVoucher has
     * filled the lists.
     */
    public class SlideFromBottomPopup extends BasePopupWindow {
        private View popupView;

        public SlideFromBottomPopup(Activity context) {
            super(context);
            bindEvent();
        }

        @Override
        protected Animation initShowAnimation() {
            // Slides in vertically and leaves the opposite way, with 500 passed to the base class
            // helper for each direction.
            return getTranslateVerticalAnimation(1, 0, 500);
        }

        @Override
        protected Animation initExitAnimation() {
            return getTranslateVerticalAnimation(0, 1, 500);
        }

        @Override
        public View getClickToDismissView() {
            // A tap on this view closes the popup.
            return popupView.findViewById(R.id.dismiss_view);
        }

        @Override
        public View onCreatePopupView() {
            popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_from_youhui_bottom, null);
            return popupView;
        }

        @Override
        public View initAnimaView() {
            return popupView.findViewById(R.id.popup_anima);
        }

        private void bindEvent() {
            // Nothing is bound unless popupView is already set when the constructor calls
            // bindEvent.
            if (popupView != null) {
                final RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.regionname_recycler);
                final RecyclerView rv_duihuan = (RecyclerView) popupView.findViewById(R.id.rv_duihuan);
                View view = popupView.findViewById(R.id.dismiss_view);
                RelativeLayout rl_not_use_coupons = (RelativeLayout) popupView.findViewById(R.id.rl_not_use_coupons);
                cb_not_use_coupons = (CheckBox) popupView.findViewById(R.id.cb_not_use_coupons);
                RadioGroup rg_voucher = (RadioGroup) popupView.findViewById(R.id.rg_voucher);
                RadioButton rb_duihuan = (RadioButton) popupView.findViewById(R.id.rb_duihuan);
                RadioButton rb_dizhi = (RadioButton) popupView.findViewById(R.id.rb_dizhi);
                TextView tv_sure = (TextView) popupView.findViewById(R.id.tv_sure);
                final TextView tv_label = (TextView) popupView.findViewById(R.id.tv_label);
                ImageView iv_close = (ImageView) popupView.findViewById(R.id.iv_close);

                tv_label.setText("兑换券每笔订单可以使用多张");
                // The tab titles show the size of each list, which includes vouchers whose
                // validate is 1.
                rb_duihuan.setText("兑换券(" + voucherList.size() + ")");
                rb_dizhi.setText("抵值券(" + vouchersResponseBeans.size() + ")");

                //抵值券
                vouSelectAdapter = new VouSelectAdapter(R.layout.item_voucher_adapter, vouchersResponseBeans);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(vouSelectAdapter);

                //兑换券
                duihuanAdapter = new DuihuanAdapter(R.layout.item_duihuan, voucherList, mContext);
                LinearLayoutManager duihuanLayoutManager = new LinearLayoutManager(mContext);
                duihuanLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_duihuan.setLayoutManager(duihuanLayoutManager);
                rv_duihuan.setAdapter(duihuanAdapter);

                // Exchange vouchers are shown first, which matches the initial label text.
                recyclerView.setVisibility(View.GONE);
                rv_duihuan.setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideFromBottomPopup.dismiss();
                    }
                });

                rl_not_use_coupons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The not-use row clears both adapters and the selection. The price is
                        // recalculated only when the confirm button is tapped.
                        cb_not_use_coupons.setChecked(true);
                        vouSelectAdapter.singAllUnlesel();
                        duihuanAdapter.singAllUnlesel();
                        selectedVoucherList.clear();
                    }
                });


                //抵值券选择
                vouSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Items with validate 1 ignore taps. A value voucher replaces any earlier
                        // choice of either kind, so at most one is held.
                        if (vouchersResponseBeans.get(position).getValidate() == 1) {
                            return;
                        }
                        cb_not_use_coupons.setChecked(false);
                        vouSelectAdapter.singlesel(position);
                        duihuanAdapter.singAllUnlesel();
                        selectedVoucherList.clear();
                        selectedVoucherList.add(vouchersResponseBeans.get(position));
                    }
                });

                //兑换券选择
                duihuanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (voucherList.get(position).getValidate() == 1) {
                            return;
                        }
                        cb_not_use_coupons.setChecked(false);
                        // The adapter decides the selection from the tapped position and the
                        // ticket count. The list is then rebuilt from the adapter's selected
                        // positions instead of being toggled here.
                        duihuanAdapter.selectedOrUnchecked(position, ticket_num);
                        vouSelectAdapter.singAllUnlesel();
                        List<Integer> list = duihuanAdapter.getSelectedPosition();
                        LogUtils.e("选中的优惠券position", list.toString());
                        selectedVoucherList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            selectedVoucherList.add(voucherList.get(list.get(i)));
                        }
                        LogUtils.e("selectedVoucherList", selectedVoucherList.toString());
                    }
                });


                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming applies the selection. With vouchers, their summed discount
                        // in hundredths is taken off the full price and payType becomes 3. With
                        // none, the full price returns and the VIP card, then the offer, decide
                        // payType.
                        if (!EmptyUtils.isEmpty(selectedVoucherList)) {
                            double price = 0;
                            for (int i = 0; i < selectedVoucherList.size(); i++) {
                                price += selectedVoucherList.get(i).getDiscountPrice();
                            }
                            youhuiPrice.setText("-" + price / 100 + "元");
                            // For a total of 80 and one voucher of 2500, the label shows -25.0元
                            // and the total 55元.
                            double mon = NumberUtil.sub(unPayBean.getTotalPrice(), (price / 100));
                            if ((mon % 1.0 == 0)) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                            isCoupon = true;
                            payType = 3;
                        } else {
                            youhuiPrice.setText("有" + vouchers + "张券可用");
                            double mon = unPayBean.getTotalPrice();
                            if ((mon % 1.0 == 0)) {
                                totalPrice.setText((int) mon + "元");
                            } else {
                                totalPrice.setText(mon + "元");
                            }
                            isCoupon = false;
                            // The card is checked before the offer, as in the other listeners,
                            // because the card sets the total to 0元.
                            if(cb_vip_card.isChecked()){
                                payType = 4;
                                totalPrice.setText("0元");
                            }else if (tehuiCheck.isChecked()) {
                                payType = 2;
                                double totalDiscountPrice = unPayBean.getTotalDiscountPrice();
                                if ((totalDiscountPrice % 1.0 == 0)) {
                                    totalPrice.setText((int) totalDiscountPrice + "元");
                                } else {
                                    totalPrice.setText(totalDiscountPrice + "元");
                                }
                            } else {
                                payType = 1;
                            }
                        }
                        slideFromBottomPopup.dismiss();
                    }
                });

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideFromBottomPopup.dismiss();
                    }
                });


                rg_voucher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching tabs only changes which list and which limit label are
                        // visible. The current selection is kept.
                        switch (checkedId) {
                            case R.id.rb_duihuan:
                                recyclerView.setVisibility(View.GONE);
                                rv_duihuan.setVisibility(View.VISIBLE);
                                tv_label.setText("兑换券每笔订单可以使用多张");
                                break;
                            case R.id.rb_dizhi:
                                recyclerView.setVisibility(View.VISIBLE);
                                rv_duihuan.setVisibility(View.GONE);
                                tv_label.setText("抵值券每笔订单限制使用1张");
                                break;
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends the server's payment parameters to the WeChat app. The result does not come back here;
     * it arrives as a WeiXin event handled by onEventMainThread, so the dialog closes and the
     * button is turned back on right after sending.
     */
    public void pay(WeiXinPay weiXinPay) {

        PayReq req = new PayReq();
        req.appId = Constant.WECHAT_APPID;
        req.nonceStr = weiXinPay.getNonceStr();
        req.packageValue = weiXinPay.getPackage_();
        req.sign = weiXinPay.getSign();
        req.partnerId = weiXinPay.getPartnerId();
        req.prepayId = weiXinPay.getPrepayId();
        req.timeStamp = weiXinPay.getTimeStamp();
        wxAPI.registerApp(Constant.WECHAT_APPID);
        wxAPI.sendReq(req);

        hideDialog();
        pay_button.setClickable(true);
    }

    /**
     * Receives WeiXin events from EventBus while this screen is registered, which is from onCreate
     * until onDestroy.
     */
    @Subscribe
    public void onEventMainThread(final WeiXin weiXin) {
        Log.i("wxpay", "收到eventbus请求 type:" + weiXin.getType());
        // Only events of type 3 are handled as payment results. Success opens the ticket detail
        // for this order and closes the screen, a cancel shows a toast, and any other error code
        // leaves the screen as it is.
        if (weiXin.getType() == 3) {
            if (weiXin.getErrCode() == BaseResp.ErrCode.ERR_OK) {
                Log.i("wxpay", "微信支付成功.....");
                Bundle bundle = new Bundle();
                bundle.putSerializable("unPayBean", unPayBean);
                readyGo(TicketsOrderDetailActivity.class, bundle);
                finish();
            } else if (weiXin.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.toastShow(mContext, "已取消支付");
            }
        }
    }

}
