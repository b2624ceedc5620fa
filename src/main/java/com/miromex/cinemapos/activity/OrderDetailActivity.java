/*
 * Shows one ticket order fetched by the order number passed in the "tickets_no" extra. onCreate
 * binds the views, sets the title and posts that number with the stored token. The JSON reply
 * becomes a TicketInfoBean, which setView writes into the screen, formatting the money amounts and
 * the seat list and picking a status icon. Two call buttons dial the cinema and the support line
 * with ACTION_CALL. mayCall gates both on the CALL_PHONE permission, and
 * onRequestPermissionsResult replays the click that asked once the permission is granted.
 */
package com.miromex.cinemapos.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.TicketInfoBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class OrderDetailActivity extends BaseActivity {

    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private RelativeLayout movieRe;
    private TextView moviewName;
    private TextView langueText;
    private View viewLine;
    private ImageView moviewImage;
    private ImageView status_image;
    private TextView orderStartTime;
    private TextView orderCineamName;
    private TextView orderHallName;
    private TextView orderSeatName;
    private RelativeLayout ticketsRe;
    private TextView qupiaohaoShow;
    private TextView qupiaohaoText;
    private TextView orderdetailCinemname;
    private TextView orderdetailCinemaddress;
    private ImageView callPhoneImage;
    private RelativeLayout kefuRe;
    private TextView orderShow;
    private TextView orderPrice;
    private TextView orderYouhui;
    private TextView orderNo;
    private TextView orderTime;
    private TextView orderPhone;
    private TextView mobielShow;
    private TextView mobielText;
    /**
     * Order number from the "tickets_no" extra, sent as the orderNo parameter.
     */
    private String tickets_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Empty string when the extra has no such key.
        tickets_no = getIntent().getExtras().getString("tickets_no", "");
        // The error view's click handler is empty, so the detail is fetched only once, from
        // onCreate.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        // Runs before getOrderDetail starts the request, so the fields setView writes to are
        // already bound.
        initView();
        initTitle("订单详情", null, null);
        getOrderDetail();
    }

    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        movieRe = (RelativeLayout) findViewById(R.id.movie_re);
        moviewName = (TextView) findViewById(R.id.moview_name);
        langueText = (TextView) findViewById(R.id.langue_text);
        viewLine = findViewById(R.id.view_line);
        moviewImage = (ImageView) findViewById(R.id.moview_image);
        status_image = (ImageView) findViewById(R.id.status_image);
        orderStartTime = (TextView) findViewById(R.id.order_start_time);
        orderCineamName = (TextView) findViewById(R.id.order_cineam_name);
        orderHallName = (TextView) findViewById(R.id.order_hall_name);
        orderSeatName = (TextView) findViewById(R.id.order_seat_name);
        ticketsRe = (RelativeLayout) findViewById(R.id.tickets_re);
        qupiaohaoShow = (TextView) findViewById(R.id.qupiaohao_show);
        qupiaohaoText = (TextView) findViewById(R.id.qupiaohao_text);
        orderdetailCinemname = (TextView) findViewById(R.id.orderdetail_cinemname);
        orderdetailCinemaddress = (TextView) findViewById(R.id.orderdetail_cinemaddress);
        callPhoneImage = (ImageView) findViewById(R.id.call_phone_image);
        orderShow = (TextView) findViewById(R.id.order_show);
        orderPrice = (TextView) findViewById(R.id.order_price);
        orderYouhui = (TextView) findViewById(R.id.order_youhui);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderTime = (TextView) findViewById(R.id.order_time);
        orderPhone = (TextView) findViewById(R.id.order_phone);
        kefuRe = (RelativeLayout) findViewById(R.id.kefu_re);
        mobielShow = (TextView) findViewById(R.id.mobiel_show);
        mobielText = (TextView) findViewById(R.id.mobiel_text);

    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        showLoading();
        // Posts the order number with the token header. A failed request shows the error state,
        // while an empty body or a body parsed to null shows no data.
        OkHttpUtils
                .post()
                .url(UrlConstant.TICKETINFO)
                .addParams("orderNo", tickets_no)
                .addHeader("token", SPUtils.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!EmptyUtils.isEmpty(response)) {
                            TicketInfoBean ticketInfoBean = GsonUtil.fromJson(response, TicketInfoBean.class);
                            // Covers a body that Gson turns into null.
                            if (EmptyUtils.isEmpty(ticketInfoBean)) {
                                showNoData();
                            } else {
                                setView(ticketInfoBean);
                                hideErrorAndLoading();
                            }
                        } else {
                            showNoData();
                        }
                    }
                });
    }

    private void setView(final TicketInfoBean ticketInfoBean) {
        // The ticket count comes from the number of seats in the seat list.
        moviewName.setText(ticketInfoBean.getMovieName() + " " + ticketInfoBean.getSeatList().size() + "张");
        langueText.setText(ticketInfoBean.getMovieType());
        Glide.with(mContext)
                .load(ticketInfoBean.getBannerVSmallUrl())
                .asBitmap()
                .placeholder(R.mipmap.ic_film_placeholder)
                .into(moviewImage);
        orderStartTime.setText(ticketInfoBean.getTime());
        orderCineamName.setText(ticketInfoBean.getCinemaName());
        orderHallName.setText(ticketInfoBean.getHall());
        // Strips the brackets from the list's toString, so a list holding "A1" and "A2" reads "A1,
        // A2"; any bracket inside a seat name is removed too.
        orderSeatName.setText(ticketInfoBean.getSeatList().toString().replace("[", "").replace("]", ""));
        qupiaohaoText.setText(ticketInfoBean.getCode());
        orderdetailCinemname.setText(ticketInfoBean.getCinemaName());
        orderdetailCinemaddress.setText(ticketInfoBean.getCinemaAddress());
        double mon = ticketInfoBean.getAmount();
        // Whole amounts drop the decimal part: 35.0 shows as "35元", and 35.5 as "35.5元".
        if (mon % 1 == 0) {
            orderPrice.setText((int) mon + "元");
        } else {
            orderPrice.setText(mon + "元");
        }
        // The discount line shows only for a positive amount, formatted the same way as the price;
        // zero or a negative amount hides it.
        if (ticketInfoBean.getDiscountPrice() > 0) {
            orderYouhui.setVisibility(View.VISIBLE);
            double youhui = ticketInfoBean.getDiscountPrice();
            if (youhui % 1 == 0) {
                orderYouhui.setText("(已优惠" + (int) youhui + "元");
            } else {
                orderYouhui.setText("(已优惠" + youhui + "元");
            }
        }else{
            orderYouhui.setVisibility(View.GONE);
        }
        orderNo.setText(ticketInfoBean.getOrderNo());
        orderTime.setText(ticketInfoBean.getPaymentTime());
        orderPhone.setText(ticketInfoBean.getMobile());

        callPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL starts the call directly rather than opening the dialer. Android
                // requires the CALL_PHONE permission for this, asked for first when not granted.
                if (!mayCall(1)) {
                    return;
                }
                // Dials the cinema number from the loaded order; ticketInfoBean is final so this
                // listener can capture it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ticketInfoBean.getCinemaTel()));
                startActivity(intent);
            }
        });
        kefuRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mayCall(2)) {
                    return;
                }
                // The support number comes from a string resource rather than from the order.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.kefu)));
                startActivity(intent);
            }
        });
        // Only statuses 5, 7, 1 and 8 set an icon; any other status leaves whatever the layout
        // shows.
        if (ticketInfoBean.getStatus() == 5) {
            status_image.setImageResource(R.drawable.chupiaoshibai);
        } else if (ticketInfoBean.getStatus() == 7) {
            status_image.setImageResource(R.drawable.zhengzchupiao);
        } else if (ticketInfoBean.getStatus() == 1) {
            status_image.setImageResource(R.drawable.chupiaochenggong);
        } else if (ticketInfoBean.getStatus() == 8) {
            status_image.setImageResource(R.drawable.yituikuan);
        }


    }

    /**
     * Whether CALL_PHONE is granted; if not, asks for it under requestCode (1 the cinema, 2 support).
     */
    private boolean mayCall(int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: returning false stops this click, and the answer arrives in
        // onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 replays the cinema button and any other code the support button;
        // performClick runs that listener again, which now passes mayCall. An empty grantResults,
        // which Android gives when the request is interrupted, does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the call button that asked places its call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            (requestCode == 1 ? callPhoneImage : kefuRe).performClick();
        }
    }
}
