/*
 * Shows the details of one voucher handed over by the list screen and lets the user go on to buy
 * tickets with it. onCreate reads the voucher, binds the views and requests the voucher's detail
 * record. The response fills the screen through setView. For each of city, movie, cinema and
 * schedule whose operand is not "ALL", it also starts a lookup that rewrites that line with
 * readable names. The detail record in voucherDetailBean is read by the lookups, by setView and by
 * the buy button's handler, which picks the next screen from the record's movie and cinema limits.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.Cinema;
import com.miromex.cinemapos.bean.City;
import com.miromex.cinemapos.bean.MovieBean;
import com.miromex.cinemapos.bean.ScheduleVoucherBean;
import com.miromex.cinemapos.bean.VoucherBean;
import com.miromex.cinemapos.bean.VoucherDetailBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherDetailActivity extends BaseActivity {
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;

    private TextView voucher_name;
    private TextView voucherPriceText;
    private TextView cityText;
    private TextView movieText;
    private TextView cinemaText;
    private TextView changciText;
    private TextView movieTypeText;
    private TextView typeText;
    private TextView priceText;
    private TextView timeText;
    private TextView gopayBtn;
    private TextView voucherName;
    private TextView voucherPriceShow;
    private TextView voucherDetail;
    private LinearLayout voucherDetailLin;
    /**
     * Detail record from the server. It is null until getData's response parses, and the lookups,
     * setView and the buy button all read it.
     */
    private VoucherDetailBean voucherDetailBean;
    /**
     * Voucher from the list screen. It supplies the batchId for the detail request and the expiry
     * date and validate flag that setView shows.
     */
    private VoucherBean voucherBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The extras must carry a VoucherBean under "voucher", as VoucherListActivity puts it. If
        // the intent has no extras, this line throws.
        voucherBean= (VoucherBean) getIntent().getExtras().getSerializable("voucher");
        setContentView(R.layout.activity_voucher_detail);
        initTitle("优惠券说明",null,null);
        // initView must run before getData so the TextView fields are bound when the response
        // callbacks write to them.
        initView();
        getData();
    }

    private void getData() {
        // With no stored token nothing is requested, and the views keep the layout's defaults.
        if (EmptyUtils.isEmpty(SPUtils.getToken())) {
            return;
        }
        String url = UrlConstant.VOUCHERDETAIL;
        // The voucher's batchId goes as a query parameter, and the token stored under the key
        // "token" goes as a header.
        OkHttpUtils.get().url(url).addParams("batchId", "" + voucherBean.getBatchId())
                .addHeader("token", SPUtils.getString(mContext, "token", "")).build().execute(new StringCallback() {
            // A failed request is ignored, so the screen stays unfilled and the buy button gets no
            // listener.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    voucherDetailBean = GsonUtil.fromJson(response, VoucherDetailBean.class);
                    // If parsing yields null, nothing is shown and the buy button never gets its
                    // click listener.
                    if (voucherDetailBean==null){
                        return;
                    }
                    // Each lookup is asynchronous. setView below writes the raw id strings
                    // straight away, and a lookup that later returns names replaces its line. A
                    // limit whose operand is "ALL" keeps setView's text.
                    if (!voucherDetailBean.getCityIdOperand().equals("ALL")){
                        getCityName();
                    }
                   if (!voucherDetailBean.getMovieIdOperand().equals("ALL")){
                        getMovieName();
                    }
                    if (!voucherDetailBean.getCinemaIdOperand().equals("ALL")){
                        getCinemaName();
                    }
                    if (!voucherDetailBean.getScheduleIdOperand().equals("ALL")){
                        getSchelName();
                    }
                    setView(voucherDetailBean);
                }
            }
        });
    }

    /**
     * Posts the detail record's cityId string and turns the returned array of cities into one
     * comma-separated line of names. An empty array, a JSON error or a failed request leaves the
     * raw id text that setView wrote.
     */
    private void getCityName() {
        OkHttpUtils
                .post()
                .url(UrlConstant.GETCITYNAME)
                .addParams("cityId", voucherDetailBean.getCityId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        City city;
                        List<String> citys = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            city = GsonUtil.fromJson(jsonObject.toString(), City.class);
                            citys.add(city.getName());
                        }
                        if (!EmptyUtils.isEmpty(citys)) {
                            // List.toString gives "[A, B]", and removing the brackets leaves "A,
                            // B".
                            cityText.setText("城市限制："+citys.toString().replace("[","").replace("]",""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    /**
     * Same steps as getCityName, but sends cinemaId and writes the cinema names to the cinema
     * line.
     */
    private void getCinemaName() {
        OkHttpUtils
                .post()
                .url(UrlConstant.GETCINEMANAME)
                .addParams("cinemaId", voucherDetailBean.getCinemaId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        Cinema cinema;
                        List<String> cinames = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            cinema = GsonUtil.fromJson(jsonObject.toString(), Cinema.class);
                            cinames.add(cinema.getName());
                        }
                        if (!EmptyUtils.isEmpty(cinames)) {
                            cinemaText.setText("影院限制："+cinames.toString().replace("[","").replace("]",""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    /**
     * Same steps as getCityName, but sends movieId and writes the movie names to the movie line.
     */
    private void getMovieName() {
        OkHttpUtils
                .post()
                .url(UrlConstant.GETMOVIENAME)
                .addParams("movieId", voucherDetailBean.getMovieId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        MovieBean movieBean;
                        List<String> movies = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            movieBean = GsonUtil.fromJson(jsonObject.toString(), MovieBean.class);
                            movies.add(movieBean.getName());
                        }
                        if (!EmptyUtils.isEmpty(movies)) {
                            movieText.setText("影片限制："+movies.toString().replace("[","").replace("]",""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    /**
     * Works like the other lookups, but each schedule becomes its start time, hall, language and
     * screen type joined by spaces. The entries are then joined by commas.
     */
    private void getSchelName() {
        OkHttpUtils
                .post()
                .url(UrlConstant.GETSCHELNAME)
                .addParams("scheduleId", voucherDetailBean.getScheduleId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        ScheduleVoucherBean scheduleVoucherBean;
                        List<String> schedules = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            scheduleVoucherBean = GsonUtil.fromJson(jsonObject.toString(), ScheduleVoucherBean.class);
                            // For example, start "19:30", hall "Hall 2", language "EN" and screen
                            // "3D" give "19:30 Hall 2 EN 3D".
                            schedules.add(scheduleVoucherBean.getStartTime()+" "+scheduleVoucherBean.getHallName()+" "+scheduleVoucherBean.getLanguage()+" "+scheduleVoucherBean.getScreenType());
                        }
                        if (!EmptyUtils.isEmpty(schedules)) {
                            changciText.setText("场次限制："+schedules.toString().replace("[","").replace("]",""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }

    /**
     * useType 1 is the exchange type and shows a top exchange amount with the price views hidden.
     * Any other value is the value type and shows the order threshold and discount. Amounts are
     * divided by 100 for display; the exchange amount and the threshold drop a zero fraction.
     */
    private void setView(VoucherDetailBean voucherBeans) {
        if (voucherBeans.getUseType()==1){
            voucherPriceText.setVisibility(View.GONE);
            voucherPriceShow.setVisibility(View.GONE);
            // For example, exchangePrice 4500 shows 45 and 4550 shows 45.5.
            priceText.setText("最高兑换金额："+yuan(voucherBeans.getExchangePrice())+"元");
        }else {
            voucherPriceText.setVisibility(View.VISIBLE);
            voucherPriceShow.setVisibility(View.VISIBLE);
            priceText.setText("订单限额："+yuan(voucherBeans.getDiscountThreshold())+"元");
            // Unlike yuan, this keeps a zero fraction: discountPrice 1500 shows 15.0 and 1550
            // shows 15.5.
            voucherPriceText.setText(""+((double)voucherBeans.getDiscountPrice()/100));
        }
        voucher_name.setText(voucherBeans.getName());
        // These raw id strings stay only until a lookup started in getData answers with names.
        cityText.setText("城市限制："+voucherBeans.getCityId());
        movieText.setText("影片限制："+voucherBeans.getMovieId());
        cinemaText.setText("影院限制："+voucherBeans.getCinemaId());
        changciText.setText("场次限制："+voucherBeans.getScheduleId());
        movieTypeText.setText("影片类型："+voucherBeans.getMovieType());
        typeText.setText("优惠券类型："+(voucherBeans.getUseType()==1?"兑换券":"抵值券"));
        // The expiry date comes from the list item, not from the detail record.
        timeText.setText("有效期至："+voucherBean.getExpireDate());
        if (!EmptyUtils.isEmpty(voucherBeans.getInstructions())){
            voucherDetailLin.setVisibility(View.VISIBLE);
            voucherDetail.setText(voucherBeans.getInstructions());
        }else {
            voucherDetailLin.setVisibility(View.GONE);
        }
        // The button stays visible only when the list item's validate flag is 2. The listener
        // below is attached either way.
        if (voucherBean.getValidate()!=2){
            gopayBtn.setVisibility(View.GONE);
        }
        // The listener is attached only here, after voucherDetailBean has been set, so the handler
        // can read it without a null check.
        gopayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectGoAcitvity();
            }
        });

    }

    /** Cents as yuan, without a zero fraction: 3000 shows 30, 2550 shows 25.5. */
    private static String yuan(int cents) {
        return cents % 100 == 0 ? "" + cents / 100 : "" + cents / 100.0;
    }

    /**
     * Chooses the next screen from the movie and cinema limits. With neither limited, it opens the
     * main screen with "gomovie". With one limited by "IN" and several comma-separated ids, it
     * opens the main screen with "gocinema" or "gomovie". With a single id, it opens that cinema's
     * or movie's page. When both are limited, or a limit uses an operand other than "ALL" or "IN",
     * nothing happens and this screen stays open.
     */
    private void SelectGoAcitvity() {
       if (voucherDetailBean.getMovieIdOperand().equals("ALL") && voucherDetailBean.getCinemaIdOperand().equals("ALL")){ //不限定 购买
            readyGo(MainActivity.class);
            // The event is posted after MainActivity is started and before this screen finishes.
            EventBus.getDefault().post(new RefreshEvent("gomovie"));
            finish();
        }else if (voucherDetailBean.getMovieIdOperand().equals("ALL")){//no影片限定 && 有影院限定
           if (voucherDetailBean.getCinemaIdOperand().equals("IN") ){
               // A comma in the id string means more than one cinema, so the main screen is opened
               // instead of a single cinema page.
               if (voucherDetailBean.getCinemaId().contains(",")){
                   readyGo(MainActivity.class);
                   EventBus.getDefault().post(new RefreshEvent("gocinema"));
                   finish();
               }else {
                   // Strips brackets and quotes from a JSON-style id, so ["12"] becomes 12.
                   String cinema_id = voucherDetailBean.getCinemaId().trim().replace("[", "").replace("]", "").replace("\"","").trim();
                   Bundle bundle=new Bundle();
                   bundle.putString("movieId", "") ;
                   bundle.putString("cinema_id", cinema_id) ;
                   readyGo(CinemaMovieDeatilsActivity.class,bundle);
                   finish();
               }
           }
        }else if (voucherDetailBean.getCinemaIdOperand().equals("ALL")){//no影院限定 && 有影片限定
           if (voucherDetailBean.getMovieIdOperand().equals("IN") ){//IN  影片限定
               if (voucherDetailBean.getMovieId().contains(",")){ // 多部影片
                   readyGo(MainActivity.class);
                   EventBus.getDefault().post(new RefreshEvent("gomovie"));
                   finish();
               }else {
                   // Same stripping as for the cinema id, so ["7"] becomes 7.
                   String movieid = voucherDetailBean.getMovieId().trim().replace("[", "").replace("]", "").replace("\"","").trim();
                   Bundle bundle=new Bundle();
                   bundle.putString("movieId", movieid) ;
                   readyGo(MovieDetailActivity.class,bundle);
                   finish();
               }
           }
       }
    }

    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        voucher_name = (TextView) findViewById(R.id.voucher_name);
        voucherPriceText = (TextView) findViewById(R.id.voucher_price_text);
        cityText = (TextView) findViewById(R.id.city_text);
        movieText = (TextView) findViewById(R.id.movie_text);
        cinemaText = (TextView) findViewById(R.id.cinema_text);
        changciText = (TextView) findViewById(R.id.changci_text);
        movieTypeText = (TextView) findViewById(R.id.movie_type_text);
        typeText = (TextView) findViewById(R.id.type_text);
        priceText = (TextView) findViewById(R.id.price_text);
        timeText = (TextView) findViewById(R.id.time_text);
        gopayBtn = (TextView) findViewById(R.id.gopay_btn);
        // voucherName is bound to the same view id as voucher_name.
        voucherName = (TextView) findViewById(R.id.voucher_name);
        voucherPriceShow = (TextView) findViewById(R.id.voucher_price_show);
        voucherDetail = (TextView) findViewById(R.id.voucher_detail);
        voucherDetailLin   = (LinearLayout) findViewById(R.id.voucher_detail_lin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event){

    }

}
