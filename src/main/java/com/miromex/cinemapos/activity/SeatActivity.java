/*
 * Shows a screening's seat map, lets the user pick seats with a running price total, and locks the
 * chosen seats before moving on to order confirmation. onCreate binds the views and reads the
 * screening from the launching Intent, then fetches the seat map into seatView. Each selection
 * change calls setMatchings, which asks the server for a discount and refreshes the confirm button
 * and the selected-seat grid. The confirm button runs sureOrder, which first checks for an unpaid
 * order and then continues it, releases it, or locks a discount (when seatActiveBean holds one)
 * and then the seats. selected_seats, seatActiveBean and privce are shared by the price text, the
 * grid adapter and the lock request, so all three read the same state. A RefreshEvent sets
 * repeatselectseat, which turns back navigation into a confirm dialog that releases the pending
 * order.
 */
package com.miromex.cinemapos.activity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.CinemaMovieScheduleBean;
import com.miromex.cinemapos.bean.LockActiveRequestBean;
import com.miromex.cinemapos.bean.LockResponseBean;
import com.miromex.cinemapos.bean.MoviesCinemaListBean;
import com.miromex.cinemapos.bean.SeatActiveBean;
import com.miromex.cinemapos.bean.SeatActiveRequestBean;
import com.miromex.cinemapos.bean.SpecialSeatBean;
import com.miromex.cinemapos.bean.TaobaoSeats;
import com.miromex.cinemapos.bean.UnPayBean;
import com.miromex.cinemapos.customview.MySeat;
import com.miromex.cinemapos.customview.PickUpSeatCallBack;
import com.miromex.cinemapos.utils.DensityUtil;
import com.miromex.cinemapos.utils.DeviceUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.NumberUtil;
import com.miromex.cinemapos.utils.PackageUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.kokozu.widget.seatview.OnChooseSeatListener;
import com.kokozu.widget.seatview.SeatData;
import com.kokozu.widget.seatview.SeatThumbnailView;
import com.kokozu.widget.seatview.SeatView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Of the listener callbacks below, four are empty, three show toasts, and only the
 * selection-change callback drives further work, through setMatchings.
 */
public class SeatActivity extends BaseActivity implements PickUpSeatCallBack ,
        OnChooseSeatListener{

    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
     /**
      * Package-private; the seat map is filled by setData, and this view is the source of the
      * selection callbacks.
      */
     SeatView seatView;
     SeatThumbnailView thumbnailView;
    private LinearLayout linMoviedetail;
    private TextView buttonSure;
    private GridView grid;
    private RelativeLayout seatLinDetail;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;
    private RelativeLayout rlGuideTitle;
    private GifImageView gifImageView;
    private TextView movieName;
    private TextView movieDetail;
    private String cinema_id;
    private String movie_id;
    private String schedule_id;
    private CinemaMovieScheduleBean cinemaMovieScheduleBean;
    /**
     * Only one of scheduleBean and cinemaMovieScheduleBean is set, chosen by the Intent's "tag"
     * extra in getConfig.
     */
    private MoviesCinemaListBean.CinemasBean.ScheduleBean scheduleBean;
    /**
     * Single-seat full price as shown after the currency sign; discount requests send it
     * multiplied by 100 and rounded.
     */
    private double privce;
    private String cinema_name;
    private String movie_name;
    private String datatime;
    private String starttime;
    private String screen_type;
    /**
     * Starts empty, so setSeatData gets a non-null hall name even when getConfig returns early.
     */
    private String hall_name = "";
    /**
     * Discount offer from the last non-empty setMatchings response. Null means no discount, and
     * every price path, the grid rows and sureOrder's lock choice branch on it.
     */
    private SeatActiveBean seatActiveBean;
    /**
     * Holds the list last reported by seatView; the grid, the totals and the lock form all read
     * it. It starts empty, so sureOrder rejects a confirm before any pick.
     */
    private List<SeatData> selected_seats = new ArrayList<>();
    private Gridview_adapter gridview_adapter;
    /**
     * First unpaid order found by sureOrder; it is handed to the two-argument unLockActiveAndSeat.
     */
    private UnPayBean unPayBean;
    /**
     * Transaction id from the last discount lock; lockSeat receives it as a parameter, so this
     * field only records it.
     */
    private String discountTransId = "";
    /**
     * Set by a "repeat_select_seat" RefreshEvent and never cleared here. While true, back asks
     * before releasing the unpaid order, and sureOrder releases and relocks instead of offering to
     * continue.
     */
    private boolean repeatselectseat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);
        // Views must be bound first, because getConfig writes the movie text and attaches the back
        // listener.
        initView();
        // Registered here and unregistered in onDestroy, so onEvent receives RefreshEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
        // The retry listener is empty, so tapping the error view does nothing.
        initErrorAndLoading(new BaseActivity.OnErrorListener() {
            @Override
            public void onClick() {

            }
        });
        showLoading();
        // getConfig must run before setData, which posts the schedule_id that getConfig fills in.
        getConfig();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; any message other than "repeat_select_seat" is ignored, and
     * the flag only ever turns on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (event.getMsg().equals("repeat_select_seat")){
            repeatselectseat = true;
        }
    }

    /**
     * 读取传入的影院、影片和场次数据
     */
    private void getConfig() {
        // Without an Intent nothing is read and the back button gets no listener.
        if (getIntent() == null) {
            return;
        }
        cinema_name = getIntent().getStringExtra("cinema_name");
        movie_name = getIntent().getStringExtra("movie_name");
        datatime = getIntent().getStringExtra("datatime");
        cinema_id = getIntent().getStringExtra("cinema_id");
        movie_id = getIntent().getStringExtra("movie_id");
        movieName.setText(movie_name);
        initTitle(cinema_name,null,null);
        // Both launch routes pass their bean under the same "cinemasbean" key but with different
        // types: "cinema" means a ScheduleBean, anything else a CinemaMovieScheduleBean.
        if (getIntent().getStringExtra("tag").equals("cinema")) {
            scheduleBean = (MoviesCinemaListBean.CinemasBean.ScheduleBean) getIntent().getSerializableExtra("cinemasbean");
            schedule_id = scheduleBean.getSch_id();
            privce = scheduleBean.getShow_price();
            starttime = scheduleBean.getFeature_time();
            hall_name = scheduleBean.getHall_name();
            // Language and screen type are concatenated with no separator for the detail line.
            screen_type = scheduleBean.getLanguage() + scheduleBean.getScreen_type();
            movieDetail.setText(datatime + "  " + starttime + "  " + screen_type);
        } else {
            cinemaMovieScheduleBean = (CinemaMovieScheduleBean) getIntent().getSerializableExtra("cinemasbean");
            schedule_id = cinemaMovieScheduleBean.getPlanId();
            privce = cinemaMovieScheduleBean.getPrice();
            starttime = cinemaMovieScheduleBean.getStartTime();
            screen_type = cinemaMovieScheduleBean.getScreenType();
            hall_name = cinemaMovieScheduleBean.getHallName();
            movieDetail.setText(datatime + "  " + starttime + "  " + screen_type);
        }
        // The title-bar back button follows the same rule as onBackPressed: with repeatselectseat
        // set, confirming the dialog releases the pending order instead of finishing at once.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatselectseat){
                    // The first listener is empty; the second runs the no-argument
                    // unLockActiveAndSeat, which finishes after its release requests return.
                    showDialogTwo(mContext, "确定不要刚才选择的座位了吗？", null, "取消", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unLockActiveAndSeat();
                        }
                    });
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the seat map for schedule_id and converts each seat into a SeatData for seatView. It
     * runs again after an unpaid order is released with repeatselectseat false, which redraws the
     * map.
     */
    private void setData() {
        String url = UrlConstant.GETSEAT;
        OkHttpUtils.post()
                .url(url)
                .addParams("schedule_id", schedule_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        // A network failure only logs and shows the error view; no seats are
                        // drawn.
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Loading is hidden before parsing, so a null parse result leaves an empty
                        // seat area with no message.
                        hideErrorAndLoading();
                        final TaobaoSeats taobaoSeats = GsonUtil.fromJson(response, TaobaoSeats.class);
                        if (taobaoSeats == null) {
                            return;
                        }
                        // Any return code other than "0" is treated as the schedule having
                        // changed: a dialog is shown and no seats are drawn.
                        if (!taobaoSeats.getFilm_data_third_party_seat_map_response().getResult().getReturn_code().equals("0")) {
                            showDialogTwo(mContext, "对不起，影院已经更换该场次", null, "我知道了", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, null);
                            return;
                        }

                        List<SeatData> seatList = new ArrayList<>();
                        List<TaobaoSeats.FilmDataThirdPartySeatMapResponseBean.ResultBean.ReturnValueBean.SeatsBean.SeatBean> list = taobaoSeats.getFilm_data_third_party_seat_map_response().getResult().getReturn_value().getSeats().getSeat();
                        // Regular maps use the server's row and column directly; irregular maps
                        // derive them from pixel offsets in the else branch.
                        if (taobaoSeats.getFilm_data_third_party_seat_map_response().getResult().getReturn_value().isRegular()) {
                            for (int i = 0; i < list.size(); i++) {
                                final SeatData seatData = new SeatData();
                                TaobaoSeats.FilmDataThirdPartySeatMapResponseBean.ResultBean.ReturnValueBean.SeatsBean.SeatBean seatBean = list.get(i);
                                seatData.state = seatBean.getStatus() == 1 ? 0 : 1;
                                seatData.seatNo = seatBean.getName();
                                // extra carries the server seat id that lockSeat later joins into
                                // seat_ids.
                                seatData.extra = seatBean.getExt_id();
                                seatData.point = new Point(seatBean.getRow(), seatBean.getColumn());//行、列从1开始计数，而不是从0开始。
                                // Flags 0, 1 and 2 pass through unchanged; any other flag falls
                                // back to type 0.
                                if (seatBean.getFlag() == 0) {
                                    seatData.type = 0;
                                } else if (seatBean.getFlag() == 1) {
                                    seatData.type = 1;
                                } else if (seatBean.getFlag() == 2) {
                                    seatData.type = 2;
                                } else {
                                    seatData.type = 0;
                                }
                                seatList.add(seatData);
                                // seatView is handed the same growing list after every seat, so
                                // the last call carries the whole map.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        seatView.setSeatData(seatList, hall_name);
                                    }
                                });
                            }
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                final SeatData seatData = new SeatData();
                                TaobaoSeats.FilmDataThirdPartySeatMapResponseBean.ResultBean.ReturnValueBean.SeatsBean.SeatBean seatBean = list.get(i);
                                seatData.state = seatBean.getStatus() == 1 ? 0 : 1;
                                seatData.seatNo = seatBean.getName();
                                seatData.extra = seatBean.getExt_id();
                                // 按像素位置换算行列，每格30像素，从1开始计数
                                seatData.point = new Point((seatBean.getTop_px() - taobaoSeats.getFilm_data_third_party_seat_map_response().getResult().getReturn_value().getMin_top_px()) / 30 + 1, (seatBean.getLeft_px() - taobaoSeats.getFilm_data_third_party_seat_map_response().getResult().getReturn_value().getMin_left_px()) / 30 + 1);
                                // Same flag mapping as the regular branch.
                                if (seatBean.getFlag() == 0) {
                                    seatData.type = 0;
                                } else if (seatBean.getFlag() == 1) {
                                    seatData.type = 1;
                                } else if (seatBean.getFlag() == 2) {
                                    seatData.type = 2;
                                } else {
                                    seatData.type = 0;
                                }
                                seatList.add(seatData);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        seatView.setSeatData(seatList, hall_name);
                                    }
                                });
                            }
                        }
                    }
                });

    }


    /**
     * These four callbacks are empty and have no effect on this screen.
     */
    @Override
    public void markSeat(List<MySeat> mySeatList) {

    }

    @Override
    public void vipMemberTip() {

    }

    @Override
    public void setSpecialSeatState(SpecialSeatBean specialSeat) {

    }

    @Override
    public void onPickLoverSeatOverMaxCount(int maxCount) {

    }

    /**
     * maxCount is supplied by the caller and shown in the toast as given.
     */
    @Override
    public void onSelectedSeatOverMaxCount(int maxCount) {
        ToastUtils.toastShow(SeatActivity.this, "最多选择" + maxCount + "个座位");
    }

    @Override
    public void onSelectSeatNotMatchRegular() {
        ToastUtils.toastShow(SeatActivity.this, "不能留空座");

    }

    @Override
    public void onSelectedSeatChanged(List<SeatData> selectedSeats) {

        selected_seats = selectedSeats;
        setMatchings();
    }

    @Override
    public void onSelectedSeatSold() {

        Toast.makeText(SeatActivity.this, "选择的座位已被售出", Toast.LENGTH_SHORT).show();

    }

    /**
     * Binds every view and wires seatView, the thumbnail and the two click handlers; onCreate
     * calls it before anything reads a view.
     */
    private void initView() {
        seatView = (SeatView) findViewById(R.id.seat_view);
        thumbnailView = (SeatThumbnailView) findViewById(R.id.thumbnail_view);
        seatView.attachThumbnailView(thumbnailView);
        seatView.setOnChooseSeatListener(this);
        seatView.setSeatState(1);
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        linMoviedetail = (LinearLayout) findViewById(R.id.lin_moviedetail);
        buttonSure = (TextView) findViewById(R.id.button_sure);
        grid = (GridView) findViewById(R.id.grid);
        seatLinDetail = (RelativeLayout) findViewById(R.id.seat_lin_detail);
        // Tapping a seat in the grid deselects it on the map and redraws the grid and total from
        // the cached seatActiveBean, without a new discount request.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes selected_seats because the adapter is built from that list in
                // the same order.
                seatView.removeSelectedSeat(selected_seats.get(position));
                gridview_adapter = new Gridview_adapter(mContext, selected_seats);
                grid.setAdapter(gridview_adapter);
                // Three price cases, matching setMatchings: no seats, a cached discount, or full
                // price.
                if (selected_seats.size() == 0) {
                    buttonSure.setText("请先选座");
                } else if (!EmptyUtils.isEmpty(seatActiveBean)) {
                    // Up to maxQuantityPerOrder seats all get the discount price, e.g.
                    // discountAmount 2990 and 2 seats give 29.9 * 2 = 59.8.
                    if (selected_seats.size() <= seatActiveBean.getMaxQuantityPerOrder()) {
                        double mon = NumberUtil.mul(seatActiveBean.getDiscountAmount() / 100.0, selected_seats.size());
                        // A whole total drops its decimals, so 105.0 shows as "￥105" while 59.8
                        // keeps them.
                        if (mon % 1.0 == 0.0) {
                            buttonSure.setText("￥" + (int) mon + "    确认选座");
                        } else {
                            buttonSure.setText("￥" + mon + "    确认选座");
                        }
                    } else {
                        // Beyond the cap only the first max seats are discounted: discountAmount
                        // 2990, max 2, privce 35.0 and 3 seats give 29.9 * 2 + 35.0 * 1 = 94.8.
                        double mon = (seatActiveBean.getDiscountAmount() / 100.0) * seatActiveBean.getMaxQuantityPerOrder() + privce * (selected_seats.size() - seatActiveBean.getMaxQuantityPerOrder());
                        if (mon % 1.0 == 0.0) {
                            buttonSure.setText("￥" + (int) mon + "    确认选座");
                        } else {
                            buttonSure.setText("￥" + mon + "    确认选座");
                        }
                    }
                } else {
                    double mon = NumberUtil.mul(privce, selected_seats.size());
                    if (mon % 1.0 == 0.0) {
                        buttonSure.setText("￥" + (int) mon + "    确认选座");
                    } else {
                        buttonSure.setText("￥" + mon + "    确认选座");
                    }
                }
            }
        });
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvNetError = (TextView) findViewById(R.id.tv_net_error);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        movieName = (TextView) findViewById(R.id.movie_name);
        movieDetail = (TextView) findViewById(R.id.movie_detail);
        // Confirm always goes through sureOrder, which rejects an empty selection.
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureOrder();
            }
        });

    }

    /**
     * Asks the server for a discount matching this cinema, movie and schedule, then updates the
     * confirm-button total and rebuilds the grid. seatActiveBean is replaced only by a non-empty
     * response; an error keeps the previous offer.
     */
    private void setMatchings() {
        SeatActiveRequestBean seatActiveRequestBean = new SeatActiveRequestBean();
        seatActiveRequestBean.setCinemaId(cinema_id);
        seatActiveRequestBean.setMovieId(movie_id);
        // orderAmount and quantity describe a single seat, not the selection: privce 35.5 is sent
        // as 3550 with quantity 1.
        seatActiveRequestBean.setOrderAmount((int) Math.round(privce * 100));
        seatActiveRequestBean.setQuantity(1);
        seatActiveRequestBean.setScheduleId(schedule_id);
        OkHttpUtils.postString().url(UrlConstant.GETACTIVE)
                .addHeader("Token", SPUtils.getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(GsonUtil.toJson(seatActiveRequestBean))
                .build().execute(new StringCallback() {
            // On failure the total falls back to full price, e.g. 3 seats at 35.0 show "￥105".
            @Override
            public void onError(Call call, Exception e, int id) {
                if (selected_seats.size() == 0) {
                    buttonSure.setText("请先选座");
                } else {
                    double mon = NumberUtil.mul(privce, selected_seats.size());
                    if (mon % 1.0 == 0.0) {
                        buttonSure.setText("￥" + (int) mon + "    确认选座");
                    } else {
                        buttonSure.setText("￥" + mon + "    确认选座");
                    }
                }
                gridview_adapter = new Gridview_adapter(mContext, selected_seats);
                grid.setAdapter(gridview_adapter);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // An empty body means full price, but seatActiveBean is not cleared in this
                    // case.
                    if (EmptyUtils.isEmpty(response)) {
                        double mon = NumberUtil.mul(privce, selected_seats.size());
                        if (mon % 1.0 == 0.0) {
                            buttonSure.setText("￥" + (int) mon + "    确认选座");
                        } else {
                            buttonSure.setText("￥" + mon + "    确认选座");
                        }
                    } else {
                        // A non-empty body replaces seatActiveBean; if it parses to nothing, the
                        // button text stays as it was.
                        seatActiveBean = GsonUtil.fromJson(response, SeatActiveBean.class);
                        if (EmptyUtils.isEmpty(seatActiveBean)) {

                        } else {
                            if (selected_seats.size() <= seatActiveBean.getMaxQuantityPerOrder()) {
                                double mon = NumberUtil.mul(seatActiveBean.getDiscountAmount() / 100.0, selected_seats.size());
                                if (mon % 1.0 == 0.0) {
                                    buttonSure.setText("￥" + (int) mon + "    确认选座");
                                } else {
                                    buttonSure.setText("￥" + mon + "    确认选座");
                                }
                            } else {
                                double mon = (seatActiveBean.getDiscountAmount() / 100.0) * seatActiveBean.getMaxQuantityPerOrder() + privce * (selected_seats.size() - seatActiveBean.getMaxQuantityPerOrder());
                                if (mon % 1.0 == 0.0) {
                                    buttonSure.setText("￥" + (int) mon + "    确认选座");
                                } else {
                                    buttonSure.setText("￥" + mon + "    确认选座");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parsing or pricing failures are only logged; the empty-selection check and
                    // the grid rebuild below still run.
                    e.printStackTrace();
                }
                // Checked last, so it overrides any total set above when no seats are selected.
                if (selected_seats.size() == 0) {
                    buttonSure.setText("请先选座");
                }
                // A new adapter is built on every refresh, so the grid picks up the current list
                // and discount state.
                gridview_adapter = new Gridview_adapter(mContext, selected_seats);
                grid.setAdapter(gridview_adapter);
            }
        });
    }


    /**
     * Before locking, asks the server for an unpaid order tied to the token. The progress dialog
     * shown here is hidden on the failure paths below or later by lockSeat.
     */
    private void sureOrder() {
        if (selected_seats.size() == 0) {
            ToastUtils.toastShow(mContext, "请先选座");
            return;
        }
        showDialog();
        // This unpaid-order query reads the token from SPUtils under "token", while the other
        // requests use SPUtils.getToken().
        OkHttpUtils.post()
                .url(UrlConstant.UNPAY)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                ToastUtils.toastShow(mContext, "锁座失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtils.isEmpty(response)) {
                    hideDialog();
                    ToastUtils.toastShow(mContext, "锁座失败");
                    return;
                }
                try {

                    // The body must be a JSON array; anything else lands in the JSONException
                    // branch and counts as a lock failure. Only the first element is used.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        unPayBean = GsonUtil.fromJson(jsonObject.toString(), UnPayBean.class);
                        // With repeatselectseat set, the old order is released and the current
                        // selection is locked right away, without asking.
                        if (repeatselectseat){
                            unLockActiveAndSeat(unPayBean,repeatselectseat);
                        }else{
                            hideDialog();
                            // Continue opens SureOrderActivity for the existing order; reselect
                            // releases it and, with the flag false, reloads the seat map.
                            showDialogTwo(mContext, "您还有一笔未完成的选座购票，是否继续该笔购买？", null, "继续购买", "重新选座", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readyGo(SureOrderActivity.class);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unLockActiveAndSeat(unPayBean,repeatselectseat);
                                }
                            });
                        }
                    } else {
                        // No unpaid order: lock a discount first when one is cached, otherwise
                        // lock the seats at full price with an empty discount id.
                        if (!EmptyUtils.isEmpty(seatActiveBean)){
                            lockActiveAndlockSeat();
                        }else{
                            lockSeat("");
                        }
                    }
                } catch (JSONException e) {
                    hideDialog();
                    ToastUtils.toastShow(mContext, "锁座失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases an unpaid order's discount lock and seat lock, then either relocks the current
     * selection (repeatselectseat true) or reloads the seat map. The parameter shadows the field
     * and is final so the callbacks can read it.
     */
    private void unLockActiveAndSeat(UnPayBean unPayBean,final boolean repeatselectseat){
        // The discount release is sent without waiting and its outcome is ignored; it can complete
        // before or after the seat release below.
        if (!EmptyUtils.isEmpty(unPayBean.getDiscountTransId())) {//取消活动
            OkHttpUtils.delete().url(UrlConstant.CANCLEACTIVE + unPayBean.getDiscountTransId() + "/locks")
                    .addHeader("Token", SPUtils.getToken())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {

                }
            });
        }
        OkHttpUtils.post().url(UrlConstant.INACTIVE)//取消锁座
                .addHeader("Token", SPUtils.getToken())
                .addParams("lock_seat_apply_key", unPayBean.getLockFlag())
                .build().execute(new StringCallback() {

            // Error and success continue the same way, so a failed seat release does not stop the
            // next step.
            @Override
            public void onError(Call call, Exception e, int id) {
                if (repeatselectseat){
                    if (!EmptyUtils.isEmpty(seatActiveBean)) {
                        lockActiveAndlockSeat();
                    } else {
                        lockSeat("");
                    }
                }else{
                    setData();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (repeatselectseat){
                    if (!EmptyUtils.isEmpty(seatActiveBean)) {
                        lockActiveAndlockSeat();
                    } else {
                        lockSeat("");
                    }
                }else{
                    setData();
                }
            }


        });
    }

    /**
     * Back-navigation release used while repeatselectseat is set: re-reads the unpaid order,
     * releases its discount lock before its seat lock, and finishes once the seat release returns,
     * whether or not it succeeded.
     */
    private void unLockActiveAndSeat() {
        showDialog();
        OkHttpUtils.post()
                .url(UrlConstant.UNPAY)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response, an empty array or an unparsable bean hides the dialog without
                // finishing.
                hideDialog();
                if (EmptyUtils.isEmpty(response)) {
                    return;
                }
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final UnPayBean unPayBeanorder = GsonUtil.fromJson(jsonObject.toString(), UnPayBean.class);
                        if (EmptyUtils.isEmpty(unPayBeanorder)){
                            return;
                        }
                        // The dialog was hidden above, so it is shown again for the release chain.
                        showDialog();
                        // A transaction id of 0 is treated like an empty one, so only the seat
                        // lock is released.
                        if (EmptyUtils.isEmpty(unPayBeanorder.getDiscountTransId()) || unPayBeanorder.getDiscountTransId() == 0) {
                            OkHttpUtils.post().url(UrlConstant.INACTIVE)//取消锁座
                                    .addHeader("Token", SPUtils.getToken())
                                    .addParams("lock_seat_apply_key", unPayBeanorder.getLockFlag())
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    hideDialog();
                                    finish();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    hideDialog();
                                    finish();
                                }


                            });
                        } else {
                            // The discount is released first, and the seat release runs from both
                            // of its callbacks, so a failed discount release still frees the seats
                            // and finishes.
                            OkHttpUtils.delete().url(UrlConstant.CANCLEACTIVE + unPayBeanorder.getDiscountTransId() + "/locks")
                                    .addHeader("Token", SPUtils.getToken())
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                    OkHttpUtils.post().url(UrlConstant.INACTIVE)//取消锁座
                                            .addHeader("Token", SPUtils.getToken())
                                            .addParams("lock_seat_apply_key", unPayBeanorder.getLockFlag())
                                            .build().execute(new StringCallback() {

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            hideDialog();
                                            finish();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            hideDialog();
                                            finish();
                                        }


                                    });

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    OkHttpUtils.post().url(UrlConstant.INACTIVE)//取消锁座
                                            .addHeader("Token", SPUtils.getToken())
                                            .addParams("lock_seat_apply_key", unPayBeanorder.getLockFlag())
                                            .build().execute(new StringCallback() {

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            hideDialog();
                                            finish();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            hideDialog();
                                            finish();
                                        }


                                    });
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged and the activity stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Locks the cached discount for this selection, then locks the seats with the returned
     * transaction id. It is called only after a check that seatActiveBean is non-null.
     */
    private void lockActiveAndlockSeat() {
        LockActiveRequestBean lockActiveRequestBean = new LockActiveRequestBean();
        lockActiveRequestBean.setDiscountPlanId(seatActiveBean.getDiscountPlanId());
        lockActiveRequestBean.setMovieId(movie_id);
        // privce is sent in cents, rounded: 19.9 * 100 is 1989.9999999999998 in floating point.
        lockActiveRequestBean.setOrderAmount((int) Math.round(privce * 100));
        // Quantity is capped at maxQuantityPerOrder: 3 seats with a cap of 2 lock 2 discounted
        // seats.
        lockActiveRequestBean.setQuantity(selected_seats.size() > seatActiveBean.getMaxQuantityPerOrder() ? seatActiveBean.getMaxQuantityPerOrder() : selected_seats.size());
        lockActiveRequestBean.setScheduleId(schedule_id);
        OkHttpUtils.postString().url(UrlConstant.LOCKACTIVE)
                .addHeader("Token", SPUtils.getToken())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(GsonUtil.toJson(lockActiveRequestBean))
                .build().execute(new StringCallback() {
            // A failed discount lock falls back to a full-price seat lock rather than stopping.
            @Override
            public void onError(Call call, Exception e, int id) {
                lockSeat("");
            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtils.isEmpty(response)) {
                    lockSeat("");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing discountTransId gives "", which lockSeat treats as no discount
                        // and prices at the full rate.
                        discountTransId = jsonObject.optString("discountTransId", "");
                        lockSeat(discountTransId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the seat-lock form from selected_seats and the pricing rules, posts it, and on result
     * code 1 opens SureOrderActivity. A non-empty discountTransId only comes from
     * lockActiveAndlockSeat, which runs only with seatActiveBean set, so the discount fields below
     * can read it.
     */
    private void lockSeat(String discountTransId) {
        String seat_ids = "";
        String seat_names = "";
        // Ids are joined with "|" and names with ",", and the trailing separator is cut: two seats
        // with extras a1 and a2 give "a1|a2". The selection must be non-empty, which sureOrder
        // checks before any path reaches here.
        for (int i = 0; i < selected_seats.size(); i++) {
            seat_ids = seat_ids + selected_seats.get(i).extra + "|";
            seat_names = seat_names + selected_seats.get(i).seatNo + ",";
        }
        seat_ids = seat_ids.substring(0, seat_ids.length() - 1);
        seat_names = seat_names.substring(0, seat_names.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("ext_user_id", SPUtils.getToken());
        map.put("seat_ids", seat_ids);
        map.put("seat_names", seat_names);
        map.put("seat_num", selected_seats.size() + "");
        map.put("mobile", SPUtils.getString(mContext, "phone", ""));
        map.put("schedule_id", schedule_id);
        if (!EmptyUtils.isEmpty(discountTransId)) {
            map.put("discountPlanId", seatActiveBean.getDiscountPlanId() + "");
            map.put("discountTransId", discountTransId);
            map.put("discountPlanName", seatActiveBean.getDiscountPlanName());
            if (selected_seats.size() <= seatActiveBean.getMaxQuantityPerOrder()) {
                // Same discount totals as the button, but as a raw double string: 2 seats at 2990
                // give "59.8", and a whole total keeps its ".0".
                map.put("amount", "" + (seatActiveBean.getDiscountAmount() / 100.0) * selected_seats.size() + "");
            } else {
                map.put("amount", "" + ((seatActiveBean.getDiscountAmount() / 100.0) * seatActiveBean.getMaxQuantityPerOrder() + privce * (selected_seats.size() - seatActiveBean.getMaxQuantityPerOrder())) + "");
            }
        } else {
            // Full price: 3 seats at 35.0 send "105.0".
            map.put("amount", privce * selected_seats.size() + "");
        }
        // Device and app details are sent as comma-separated key=value pairs in the source field.
        String source = "手机机型=" + DeviceUtils.getManufacturer() + DeviceUtils.getModel() + ","
                + "系统版本号=" + DeviceUtils.getSDKVersionCode() + ","
                + "系统版本名=" + DeviceUtils.getSDKVersionName() + ","
                + "APP版本号=" + PackageUtil.getVersionCode(mContext) + ","
                + "APP版本名=" + PackageUtil.getVersionName(mContext) + ","
                + "UUID=" + DeviceUtils.getDeviceId(mContext);
        LogUtils.e("source", source);
        map.put("source", source);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(UrlConstant.LOCKSEAT)
                .addHeader("Token", SPUtils.getToken());
        // The form fields go through params(map), so every value above is sent as a string.
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.toastShow(mContext, "锁座失败");
                hideDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is hidden before any check, so every response outcome clears it.
                hideDialog();
                if (EmptyUtils.isEmpty(response)) {
                    ToastUtils.toastShow(mContext, "锁座失败");
                    return;
                }
                LockResponseBean lockResponseBean = GsonUtil.fromJson(response, LockResponseBean.class);
                if (EmptyUtils.isEmpty(lockResponseBean)) {
                    ToastUtils.toastShow(mContext, "锁座失败");
                    return;
                }
                // Token expiry sends the user to mobile login with type "seat" instead of showing
                // a failure.
                if (lockResponseBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "seat");
                    readyGo(LoginByMobileActivity.class, bundle);
                    return;
                }
                LogUtils.i("锁座返回结果", "==========" + lockResponseBean.toString());
                // Only result code 1 counts as a successful lock.
                if (lockResponseBean.getResultCode() != 1) {
                    ToastUtils.toastShow(mContext, "锁座失败");
                    return;
                }
                readyGo(SureOrderActivity.class);
            }
        });
    }


    /**
     * Same rule as the title-bar back button: while repeatselectseat is set, leaving asks first
     * and releases the unpaid order.
     */
    @Override
    public void onBackPressed() {
        if (repeatselectseat){
            showDialogTwo(mContext, "确定不要刚才选择的座位了吗？", null, "取消", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unLockActiveAndSeat();
                }
            });
        }else{
            finish();
        }
    }

    /**
     * Lists each selected seat's name with its price; the first maxQuantityPerOrder rows show the
     * discount price with a marker drawable and the rest show full price. It reads the activity's
     * seatActiveBean and privce directly, which is why the activity rebuilds it whenever they
     * change.
     */
    private class Gridview_adapter extends BaseAdapter {
        private Context context;
        List<SeatData> selectedSeats;

        public Gridview_adapter(Context context, List<SeatData> selectedSeats) {
            this.context = context;
            this.selectedSeats = selectedSeats;
        }

        @Override
        public int getCount() {
            return selectedSeats.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the seat; callers index selected_seats themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and reused through the ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.sealect_seat_item, parent, false);
                holder.seat_name = (TextView) convertView.findViewById(R.id.seat_name);
                holder.seat_price = (TextView) convertView.findViewById(R.id.seat_price);
                holder.sealect_seat_lin = (RelativeLayout) convertView.findViewById(R.id.sealect_seat_lin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!EmptyUtils.isEmpty(seatActiveBean)) {
                // Example: a cap of 2 with 3 seats gives rows 0 and 1 at the discount price and
                // row 2 at full price.
                if (position < seatActiveBean.getMaxQuantityPerOrder()) {
                    Drawable leftDrawable = ContextCompat.getDrawable(mContext, R.drawable.youhui_bg);
                    holder.seat_price.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                    holder.seat_price.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 5));
                    // discountAmount is in hundredths, so 2990 shows as "￥29.9".
                    holder.seat_price.setText("￥" + String.valueOf(seatActiveBean.getDiscountAmount() / 100.0));
                } else {
                    // Removes ".0" from the printed price, so 35.0 shows as "35" and 35.5 stays
                    // "35.5".
                    holder.seat_price.setText("￥" + String.valueOf(privce).replace(".0", ""));
                }

            } else {
                holder.seat_price.setText("￥" + String.valueOf(privce).replace(".0", ""));
            }
            holder.seat_name.setText(selectedSeats.get(position).seatNo);
            return convertView;
        }

        /**
         * Caches a row's views so getView avoids repeated findViewById lookups on reused rows.
         */
        public final class ViewHolder {
            private TextView seat_name;
            private TextView seat_price;
            private RelativeLayout sealect_seat_lin;

        }
    }


}
