/*
 * Shows the ticketing result for an order passed in the intent as a serialized UnPayBean under
 * "unPayBean". It posts the order number to the ticket-status endpoint and sets an icon, a label
 * and a colour by status: 1 is success, 5 is failure, 7 is in progress. While the status is 7 it
 * asks again every two seconds, and on the third such reply it stops and shows the in-progress
 * state. System back, the title back button and the home link each open MainActivity and finish.
 * The detail link opens OrderDetailActivity with the ticket number.
 */
package com.miromex.cinemapos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.TicketStatusResp;
import com.miromex.cinemapos.bean.UnPayBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TicketsOrderDetailActivity extends BaseActivity {
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private ImageView imageTickets;
    private TextView ticketsStatus;
    private TextView ticketsMovieDetail;
    private TextView ticketsShuoming;
    private TextView ticketsShouye;
    private TextView ticketsToDetail;
    private UnPayBean unPayBean;
    private RelativeLayout rlGuideTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_order_detail);
        initView();
        // Retrying from the error view reruns the status request with the current request_count.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                getTicketsStatus();
            }
        });
        initTitle("订单状态", null, null);
        // getConfig must run before getTicketsStatus, which reads unPayBean for the order number.
        getConfig();
        getTicketsStatus();
    }

    /**
     * Counts consecutive in-progress replies; it is reset to 0 on success or failure.
     */
    private int request_count = 0;
    /** Runs the delayed status polls; they are dropped when the page is destroyed. */
    private Handler handler = new Handler();


    //获取上一个页面传递过来的值
    private void getConfig() {
        // Expects the extras to hold an UnPayBean. The label shows the movie name with the ticket
        // quantity in parentheses; for example, quantity 2 appears as "(2" followed by the count
        // word and ")".
        unPayBean = (UnPayBean) getIntent().getExtras().getSerializable("unPayBean");
        ticketsMovieDetail.setText(unPayBean.getMovieName() + "(" + unPayBean.getQuantity() + "张)");
    }

    //初始化控件
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        imageTickets = (ImageView) findViewById(R.id.image_tickets);
        ticketsStatus = (TextView) findViewById(R.id.tickets_status);
        ticketsMovieDetail = (TextView) findViewById(R.id.tickets_movie_detail);
        ticketsShuoming = (TextView) findViewById(R.id.tickets_shuoming);
        ticketsShouye = (TextView) findViewById(R.id.tickets_shouye);
        ticketsToDetail = (TextView) findViewById(R.id.tickets_to_detail);
        ticketsShouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                finish();

            }
        });
        ticketsToDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail page receives the ticket number under "tickets_no".
                bundle.putString("tickets_no", unPayBean.getTicketNo());
                readyGo(OrderDetailActivity.class, bundle);
                finish();

            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MainActivity.class);
                finish();
            }
        });

    }

    //订单状态
    private void getTicketsStatus() {
        // Loading is shown on every call, each poll included, and stays until a result is shown or
        // an error replaces it.
        showLoading();
        OkHttpUtils
                .post()
                .url(UrlConstant.TICKETSTATUS)
                .addParams("orderNo", unPayBean.getTicketNo())
                .addHeader("token", SPUtils.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body is handled as an error, so the retry view appears.
                        if (EmptyUtils.isEmpty(response)) {
                            showError();
                            return;
                        }
                        final TicketStatusResp ticketStatusResp = GsonUtil.fromJson(response, TicketStatusResp.class);
                        // Polling trace: the first 7 sets the count to 1 and schedules another
                        // call in 2000 ms. The second 7 sets it to 2 and schedules again. The
                        // third 7 sets it to 3 and shows the in-progress state without asking
                        // again.
                        if (ticketStatusResp.getStatus() == 1) {  //出票成功
                            hideErrorAndLoading();
                            setView(ticketStatusResp);
                            request_count = 0;
                        } else if (ticketStatusResp.getStatus() == 7) {   //出票中
                            request_count++;
                            if (request_count >= 3) {
                                hideErrorAndLoading();
                                setView(ticketStatusResp);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTicketsStatus();
                                    }
                                }, 2000);
                            }
                        }
                        // Status 5 is checked in a separate if after the chain; a reply cannot
                        // also be 1 or 7, so at most one branch runs per reply.
                        if (ticketStatusResp.getStatus() == 5) {  //出票失败
                            hideErrorAndLoading();
                            setView(ticketStatusResp);
                            request_count = 0;
                        }

                    }
                });

    }

    /**
     * Maps the three known statuses to an icon, a text and a colour; any other status leaves the
     * views unchanged.
     */
    private void setView(TicketStatusResp ticketStatusResp) {
        if (ticketStatusResp.getStatus() == 1) {   //出票成功
            imageTickets.setImageResource(R.drawable.success_tickets);
            ticketsStatus.setText("出票成功");
            ticketsStatus.setTextColor(Color.parseColor("#6dc772"));
        } else if (ticketStatusResp.getStatus() == 5) {   //出票失败
            imageTickets.setImageResource(R.drawable.tickets_fail);
            ticketsStatus.setText("出票失败");
            ticketsStatus.setTextColor(Color.parseColor("#ff0000"));
        } else if (ticketStatusResp.getStatus() == 7) {   //出票中
            imageTickets.setImageResource(R.drawable.tickets_ding);
            ticketsStatus.setText("出票中");
            ticketsStatus.setTextColor(Color.parseColor("#f5be2e"));
        }
    }
    /**
     * System back opens MainActivity and closes this page instead of returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        readyGo(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
