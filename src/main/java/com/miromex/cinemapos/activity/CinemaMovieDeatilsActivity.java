/*
 * Shows one cinema's films and the showings of the chosen film, grouped by date, and sends a
 * tapped showing on to seat selection. onCreate reads cinema_id and movie_id from the intent and
 * fires the cinema info, movie list and voucher requests. The movie list fills a Gallery cover
 * flow and loads the first film's schedule, and every later gallery selection loads that film's
 * schedule. Schedules are grouped by showDate into map, and the sorted dates in datas become tabs
 * in two date strips, one inside the list headers and one floating copy. The two strips stay in
 * step through selecttabposition and mirrored scrolling, and the selected date's showings go to
 * SessionsAdapter.
 */
package com.miromex.cinemapos.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.FilmCoverFlowAdapter;
import com.miromex.cinemapos.adapter.SessionsAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.base.CinemaMoviesVoucherBean;
import com.miromex.cinemapos.bean.Cinema;
import com.miromex.cinemapos.bean.CinemaMovieScheduleBean;
import com.miromex.cinemapos.bean.CinemaMoviesBean;
import com.miromex.cinemapos.bean.UserInfoBean;
import com.miromex.cinemapos.bean.WeiXinInfo;
import com.miromex.cinemapos.customview.MyTabLayout;
import com.miromex.cinemapos.customview.ScrollViewListener;
import com.miromex.cinemapos.utils.CommonUtil;
import com.miromex.cinemapos.utils.DisplayMetricsUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScrollViewListener so that both MyTabLayout date strips report their horizontal
 * scroll to onScrollChanged, which copies it to the other strip.
 */
public class CinemaMovieDeatilsActivity  extends BaseActivity implements ScrollViewListener {

    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    /**
     * Rows come in this order: the cinema header at position 0, the gallery header at 1, the date
     * strip header at 2, the voucher header at 3 when it has been added, then the session rows.
     * The click offsets and the scroll threshold below depend on this order.
     */
    private ListView lvList;

    private LinearLayout llFloatArea;
    /**
     * Date strip that lives inside the third list header and scrolls away with the list.
     */
    private MyTabLayout tabLayoutMain;
    /**
     * Floating date strip taken from the activity layout and shown through ll_showdate once the
     * list headers scroll off. The _main TextViews also come from the activity layout and the
     * _hide ones from the date header, and getSchedule gives both sets the same text.
     */
    private MyTabLayout tabLayoutHide;
    private TextView tv_film_name_main;
    private TextView tv_film_length_main;
    private TextView tv_point_main;
    private LinearLayout ll_film_info_main;
    private LinearLayout ll_notify_main;
    private TextView tv_notify_main;
    private LinearLayout ll_activity_area_main;
    private TextView tv_film_name_hide;
    private TextView tv_film_length_hide;
    private TextView tv_point_hide;
    private LinearLayout ll_film_info_hide;
    private LinearLayout ll_notify_hide;
    private TextView tv_notify_hide;
    private LinearLayout ll_activity_area_hide;

    private Gallery gallery;

    private TextView tv_cinema_name;
    private TextView tv_cinema_address;
    private LinearLayout ll_cinema;

    private SessionsAdapter sessionsAdapter;
    /**
     * Films behind the gallery. It is refilled in place with clear and add, and the adapter
     * receives it through setData.
     */
    private final List<CinemaMoviesBean> CinemaMovies = new ArrayList<>();
    private FilmCoverFlowAdapter flowAdapter;
    /**
     * Flat list of the current film's showings from the most recent non-empty schedule response.
     */
    private List<CinemaMovieScheduleBean> cinemaMovieScheduleBeanList = new ArrayList<>();
    /**
     * showDate string mapped to that date's showings, rebuilt by changeData for each schedule.
     */
    Map<String, List<CinemaMovieScheduleBean>> map = new HashMap<>();
    /**
     * Container of the floating date strip, shown or hidden by the list scroll listener.
     */
    LinearLayout ll_showdate;
    /**
     * Sorted distinct showDate strings. Index i matches tab i in both strips, so a tab position
     * can index straight into this list.
     */
    List<String> datas = new ArrayList<>();
    /**
     * Showings of the selected date, set by the tab listeners. A row click reads from it at the
     * list position minus the header count.
     */
    List<CinemaMovieScheduleBean> cinemaMovieScheduleBeans = new ArrayList<>();

    private String cinema_id = "";
    private String movie_id = "";
    /**
     * Id of the film the gallery currently shows. It is checked against the voucher's movie list
     * and passed to SeatActivity.
     */
    private String select_movieid = "";

    private boolean upState = true;// 手指触击状态
    private boolean galleryRun = true;// 标记gallery执行运动
    private boolean firstGalleryRun = true;// 标记gallery第一次运动
    private boolean firstSessionsRun = true;// 标记排期第一次加载

    /**
     * Set by the cinema info response and null until that response arrives.
     */
    Cinema cinema;

    /**
     * Message 0 blurs the selected cover into the gallery background and re-arms galleryRun.
     * Message 1 only clears firstSessionsRun.
     */
    private Handler handler = new Handler() {// 用来更换背景图

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Takes the image of whichever gallery child is selected when the message
                    // runs, not when it was posted.
                    ImageView iv = (ImageView) gallery.getSelectedView().findViewById(R.id.iv);
                    iv.buildDrawingCache();
                    Bitmap bmp = iv.getDrawingCache();
                    // Scales the cached bitmap down and blurs it. View.setBackground needs API 16,
                    // which is the reason for the TargetApi annotation.
                    gallery.setBackground(new BitmapDrawable(getResources(), CommonUtil.blur(CommonUtil.zoomImg(bmp), false)));
                    // Lets the next onItemSelected post a background change again.
                    galleryRun = true;
                    break;
                case 1:
                    firstSessionsRun = false;
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Inflated once in initView. It joins the list only when the voucher response qualifies.
     */
    private View voucherView;
    /**
     * Stays null until the voucher response arrives. It decides the flag passed to SessionsAdapter
     * and whether row positions are shifted by three or by four headers.
     */
    private CinemaMoviesVoucherBean cinemaMoviesVoucherBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the requests so that every callback finds its views. getConfig
        // must run before setData and getVoucher so that cinema_id is already set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_movie_deatils);

        initView();
        getConfig();
        //加载错误时点击监听
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                // A retry repeats both the cinema and movie requests, plus the voucher request.
                setData();
                getVoucher();
            }
        });

        // The loading view stays until a non-empty movie list hides it or an error replaces it.
        showLoading();

        setData();
        //获取影院兑换券
        getVoucher();
    }

    /**
     * Posted with a delay and removed before each new post, so in a quick run of selections only
     * the last one changes the background.
     */
    Runnable galleryBgRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    private void getConfig() {
        // Expects the intent to carry extras. movie_id falls back to "" when missing.
        cinema_id = getIntent().getExtras().getString("cinema_id");
        movie_id = getIntent().getExtras().getString("movie_id","");
        // Starts as the requested film's id until getSchedule replaces it with the id of the film
        // being shown.
        select_movieid = movie_id;
    }

    /**
     * Fires two independent requests, whose responses can arrive in either order. One fills the
     * title and cinema header, the other fills the gallery and starts the first schedule load.
     */
    private void setData() {
        //影院数据获取
        OkHttpUtils.get()
                .url(UrlConstant.CINEMAINFOBYID)
                .addParams("cinema_id", cinema_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error",e.toString());
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if(response != null){
                            //将response转换为bean
                            cinema = GsonUtil.fromJson(response, Cinema.class);
                            // A body that does not parse into a Cinema leaves the title and the
                            // cinema header unchanged.
                            if (cinema == null) {
                                return;
                            } else {
                                initTitle(cinema.getName(), null, null);
                            }
                            tv_cinema_name.setText(cinema.getName());
                            tv_cinema_address.setText(cinema.getAddress());
                        }
                    }
                });

        // The path is built from cinema_id. The requested movie_id goes along as a query
        // parameter.
        OkHttpUtils.get()
                .url(UrlConstant.CINEMAMOVIES + cinema_id + "/getMovieList")
                .addParams("movieId", movie_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error",e.toString());
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // A non-empty array hides loading and fills the gallery, and an empty
                            // one shows the no-data view. A JSON parse failure is only printed,
                            // which leaves the loading view in place.
                            if(jsonArray.length()>0){
                                hideErrorAndLoading();

                                // Clearing first keeps a retry from appending the films a second
                                // time.
                                CinemaMovies.clear();

                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CinemaMoviesBean cinemaMoviesBean = new CinemaMoviesBean();

                                    //.........................adapter放入元素.........................

                                    cinemaMoviesBean.setActor(jsonObject.optString("actor"));
                                    // The opt getters never throw on missing keys. Missing ints
                                    // give 0, doubles give NaN and strings give "".
                                    cinemaMoviesBean.setId(jsonObject.optInt("id"));
                                    cinemaMoviesBean.setName(jsonObject.optString("name"));
                                    cinemaMoviesBean.setMovieType(jsonObject.optString("movieType"));
                                    cinemaMoviesBean.setScore(jsonObject.optDouble("score"));
                                    cinemaMoviesBean.setLength(jsonObject.optInt("length"));
                                    cinemaMoviesBean.setBannerVsmallUrl(jsonObject.optString("bannerVsmallUrl"));
                                    cinemaMoviesBean.setPoster(jsonObject.optString("poster"));
                                    cinemaMoviesBean.setSaleType(jsonObject.optInt("saleType"));
                                    cinemaMoviesBean.setLike_num(jsonObject.optInt("like_num"));

                                    CinemaMovies.add(cinemaMoviesBean);

                                }

                                //...............adapter处理.................

                                flowAdapter = new FilmCoverFlowAdapter(mContext);
                                gallery.setAdapter(flowAdapter);
                                flowAdapter.setData(CinemaMovies);
                                // Loads the first film's showings straight away so the page has
                                // sessions without waiting for a gallery selection.
                                getSchedule(CinemaMovies.get(0));
                            }
                            else {
                                showNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取排期
     * @param cinemaMoviesBean
     */
    private void getSchedule(CinemaMoviesBean cinemaMoviesBean) {

        // Fills both copies of the film header before the request, so the name and score change
        // even if the schedule call fails.
        tv_film_name_main.setText(cinemaMoviesBean.getName());
        tv_film_name_hide.setText(cinemaMoviesBean.getName());
        // A score of 8.5 is shown as "8.5分".
        tv_point_main.setText(cinemaMoviesBean.getScore() + "分");
        tv_point_hide.setText(cinemaMoviesBean.getScore() + "分");
        if(!TextUtils.isEmpty(cinemaMoviesBean.getLength() + ""))
        {
            // For a length of 120, type "剧情" and actor "A", the line reads "120分钟 |剧情 |A".
            tv_film_length_main.setText(cinemaMoviesBean.getLength() + "分钟 |" + cinemaMoviesBean.getMovieType() + " |" + cinemaMoviesBean.getActor());
            tv_film_length_hide.setText(cinemaMoviesBean.getLength() + "分钟 |" + cinemaMoviesBean.getMovieType() + " |" + cinemaMoviesBean.getActor());
        }

        // Recorded before the request so that the voucher check and the seat intent use the film
        // now on screen.
        select_movieid = cinemaMoviesBean.getId() + "";

        OkHttpUtils.get()
                .url(UrlConstant.CINEMAMOVIES + cinema_id + "/schedule")
                .addParams("movieId", cinemaMoviesBean.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error",e.toString());
                        showError();
                        // Closes the dialog that onItemSelected opened. The success path closes it
                        // too, before parsing.
                        hideDialog();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideDialog();
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array leaves the previous showings, map and tabs as they
                            // were.
                            if(jsonArray.length()>0){
                                CinemaMovies.clear();
                                cinemaMovieScheduleBeanList.clear();
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CinemaMovieScheduleBean scheduleBean = new CinemaMovieScheduleBean();

                                    //.........................adapter放入元素.........................
                                    scheduleBean.setPublishDate(jsonObject.optString("publishDate"));
                                    scheduleBean.setShowDate(jsonObject.optString("showDate"));
                                    scheduleBean.setStartTime(jsonObject.optString("startTime"));
                                    scheduleBean.setEndTime(jsonObject.optString("endTime"));
                                    scheduleBean.setScreenType(jsonObject.optString("screenType"));
                                    // A missing price parses to NaN, as optDouble does.
                                    scheduleBean.setPrice(jsonObject.optDouble("price"));
                                    scheduleBean.setStandardPrice(jsonObject.optDouble("standardPrice"));
                                    scheduleBean.setHallName(jsonObject.optString("hallName"));
                                    scheduleBean.setPlanId(jsonObject.optString("planId"));

                                    cinemaMovieScheduleBeanList.add(scheduleBean);
                                }

                                if(cinemaMovieScheduleBeanList.size()>0){
                                    changeData(cinemaMovieScheduleBeanList);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Groups showings by showDate, keeping the response order within each date. Because HashMap
     * order is arbitrary, the keys are then sorted. For example, showDates B, A, B give map {A:
     * [second], B: [first, third]} and datas [A, B].
     */
    private void changeData(List<CinemaMovieScheduleBean> cinemaMovieScheduleBeanList) {
        map.clear();
        datas.clear();
        for(int i=0;i<cinemaMovieScheduleBeanList.size();i++){
            CinemaMovieScheduleBean cinemaMovieScheduleBean = cinemaMovieScheduleBeanList.get(i);
            if(map.containsKey(cinemaMovieScheduleBean.getShowDate()))
            {
                map.get(cinemaMovieScheduleBean.getShowDate()).add(cinemaMovieScheduleBean);
            }
            else {
                List<CinemaMovieScheduleBean> list = new ArrayList<CinemaMovieScheduleBean>();
                list.add(cinemaMovieScheduleBean);
                map.put(cinemaMovieScheduleBean.getShowDate(), list);
            }
        }

        for (Map.Entry<String, List<CinemaMovieScheduleBean>> entry : map.entrySet())
        {
            datas.add(entry.getKey());
        }

        // Sorts by case-insensitive string comparison, not by any parsed date.
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String h1 = (String)o1;
                String h2 = (String)o2;
                if (h1.compareToIgnoreCase(h2) < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        // The voucher applies when the bean is present and its movie list contains the current
        // film's id as a string. The boolean passed to the adapter carries that result.
        if(!EmptyUtils.isEmpty(cinemaMoviesVoucherBean) &&
                cinemaMoviesVoucherBean.getMovies().contains(select_movieid)){
            // Shows the earliest date's showings right away, before the tabs are rebuilt.
            sessionsAdapter.setData(map.get(datas.get(0)),true,cinema_id,select_movieid);
        }else {
            sessionsAdapter.setData(map.get(datas.get(0)),false,cinema_id,select_movieid);
        }
        // When updateDays adds the first tab to an empty TabLayout, that tab is selected, so each
        // strip's listener runs for position 0. This sets cinemaMovieScheduleBeans and datatime,
        // which row clicks then read.
        updateDays();



    }

    /**
     * Finds the floating views in the activity layout, builds the list headers in their fixed
     * order and wires the scroll, tab and click listeners.
     */
    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle =(TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight =(TextView) findViewById(R.id.tv_base_title_right);
        lvList = (ListView) findViewById(R.id.lv_list);

        llFloatArea = (LinearLayout) findViewById(R.id.ll_float_area);
        tabLayoutHide = (MyTabLayout) findViewById(R.id.tabs);
        tv_film_name_main = (TextView) findViewById(R.id.tv_film_name);
        tv_film_length_main = (TextView) findViewById(R.id.tv_film_length);
        tv_point_main = (TextView) findViewById(R.id.tv_point);
        ll_film_info_main = (LinearLayout) findViewById(R.id.ll_film_info);
        ll_notify_main = (LinearLayout) findViewById(R.id.ll_notify);
        tv_notify_main = (TextView) findViewById(R.id.tv_notify);
        ll_showdate=(LinearLayout) findViewById(R.id.ll_showdate);
        ll_activity_area_main = (LinearLayout) findViewById(R.id.ll_activity_area);

        tabLayoutHide.setScrollViewListener(this);

        View sessionCinemaView=View.inflate(this,R.layout.include_sessions_cinema,null);
        ll_cinema = (LinearLayout)sessionCinemaView.findViewById(R.id.ll_cinema);
        tv_cinema_name = (TextView)sessionCinemaView.findViewById(R.id.tv_cinema_name);
        tv_cinema_address = (TextView)sessionCinemaView.findViewById(R.id.tv_cinema_address);

        // The cinema header is added first, so it sits at list position 0.
        lvList.addHeaderView(sessionCinemaView);

        View sessionFilmsView=View.inflate(this,R.layout.include_sessions_films,null);
        gallery = (Gallery)sessionFilmsView.findViewById(R.id.gallery);
        // The gallery header sits at position 1.
        lvList.addHeaderView(sessionFilmsView);
        // initGallery needs the gallery field set just above.
        initGallery();

        View showdateView=View.inflate(this,R.layout.include_sessions_showdate,null);
        tabLayoutMain = (MyTabLayout)showdateView.findViewById(R.id.tabs);
        tabLayoutMain.setScrollViewListener(this);
        tv_film_name_hide = (TextView)showdateView.findViewById(R.id.tv_film_name);
        tv_film_length_hide = (TextView)showdateView.findViewById(R.id.tv_film_length);
        tv_point_hide = (TextView)showdateView.findViewById(R.id.tv_point);
        ll_film_info_hide = (LinearLayout)showdateView.findViewById(R.id.ll_film_info);
        ll_notify_hide = (LinearLayout)showdateView.findViewById(R.id.ll_notify);
        tv_notify_hide = (TextView)showdateView.findViewById(R.id.tv_notify);
        ll_activity_area_hide = (LinearLayout)showdateView.findViewById(R.id.ll_activity_area);

        // The date strip header sits at position 2. Once firstVisibleItem reaches 2, the floating
        // copy takes its place.
        lvList.addHeaderView(showdateView);

        // Only inflated here. getVoucher decides later whether it becomes a header.
        voucherView = View.inflate(this, R.layout.cienma_moovie_voucher, null);

        // The adapter starts with an empty list, and showings arrive through setData.
        sessionsAdapter = new SessionsAdapter(mContext, cinemaMovieScheduleBeans);
        lvList.setAdapter(sessionsAdapter);

        // 滚过头部后显示悬浮的日期栏
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is the first visible row, and the headers come first. At 2 or more, the cinema
                // and gallery headers have scrolled off, so the floating copy of the date strip is
                // shown in place of the in-list one.
                if (firstVisibleItem >= 2) {
                    ll_showdate.setVisibility(View.VISIBLE);
                    // Selecting a tab that is already selected only reaches onTabReselected, which
                    // does nothing. So calling this on every scroll frame does not reload
                    // sessions. Before a schedule arrives there is no tab to select.
                    if(!EmptyUtils.isEmpty(tabLayoutHide.getTabAt(selecttabposition))){
                        tabLayoutHide.getTabAt(selecttabposition).select();
                    }
                }else {
                    ll_showdate.setVisibility(View.GONE);
                    if(!EmptyUtils.isEmpty(tabLayoutMain.getTabAt(selecttabposition))){
                        tabLayoutMain.getTabAt(selecttabposition).select();
                    }
                }
            }
        });


        // Records the position so the floating strip can select the same tab when it appears, then
        // loads that date's showings with the voucher flag.
        tabLayoutMain.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selecttabposition=tab.getPosition();
                // datas and the tabs share one order, set in updateDays, so the tab position
                // indexes straight into datas.
                datatime = datas.get(tab.getPosition());
                cinemaMovieScheduleBeans = map.get(datatime);
                if(!EmptyUtils.isEmpty(cinemaMoviesVoucherBean) &&
                        cinemaMoviesVoucherBean.getMovies().contains(select_movieid)){
                    sessionsAdapter.setData(cinemaMovieScheduleBeans,true,cinema_id,select_movieid);
                }else {
                    sessionsAdapter.setData(cinemaMovieScheduleBeans,false,cinema_id,select_movieid);
                }



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Mirror of the in-list strip's listener, so whichever strip is visible sets the shared
        // position and the shown date.
        tabLayoutHide.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selecttabposition=tab.getPosition();
                datatime = datas.get(tab.getPosition());
                cinemaMovieScheduleBeans = map.get(datatime);
                if(!EmptyUtils.isEmpty(cinemaMoviesVoucherBean) &&
                        cinemaMoviesVoucherBean.getMovies().contains(select_movieid)){
                    sessionsAdapter.setData(cinemaMovieScheduleBeans,true,cinema_id,select_movieid);
                }else {
                    sessionsAdapter.setData(cinemaMovieScheduleBeans,false,cinema_id,select_movieid);
                }



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report an item id of -1 through the list's header-wrapping adapter,
                // so taps on headers are only logged.
                if(lvList.getItemIdAtPosition(position) == -1){
                    Log.d("11111","点击特惠标题");

                }
                else
                {
                    // Without a stored token, opens mobile login with type "seat".
                    if(EmptyUtils.isEmpty(SPUtils.getToken()))
                    {//未登录，则跳转到登录界面
                        Intent intent = new Intent(mContext, LoginByMobileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type","seat");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        // A logged-in user with no stored phone is sent through the user info
                        // request to phone binding instead of seat selection.
                        if(EmptyUtils.isEmpty(SPUtils.getString(mContext, "phone", "")))
                        { //未绑定手机号
                            getWeChatUserInfo();
                        }
                        else {
                            Intent intent = new Intent(mContext, SeatActivity.class);

                            // 有兑换券头部时列表多一个头部
                            if(!EmptyUtils.isEmpty(cinemaMoviesVoucherBean)){
                                if(cinemaMoviesVoucherBean.isFlag()||
                                        cinemaMoviesVoucherBean.getMovies().size()>0 ){
                                    intent.putExtra("cinemasbean",
                                            cinemaMovieScheduleBeans.get(position-4));
                                }else {
                                    intent.putExtra("cinemasbean", cinemaMovieScheduleBeans.get(position-3));
                                }
                            }else{
                                intent.putExtra("cinemasbean", cinemaMovieScheduleBeans.get(position-3));
                            }
                            intent.putExtra("tag", "cinemamovie");
                            // Passes the showing together with the cinema name, the selected date
                            // label, the film name from the header and both ids.
                            intent.putExtra("cinema_name",cinema.getName());
                            intent.putExtra("datatime", datatime);
                            intent.putExtra("movie_name", tv_film_name_main.getText().toString());
                            intent.putExtra("cinema_id", cinema_id);
                            intent.putExtra("movie_id", select_movieid);
                            startActivity(intent);

                        }

                    }

                }

            }
        });
    }

    /**
     * Asks for the logged-in user's profile using the stored token. An expired token or code 4000
     * opens LoginActivity, and any other code but 1 is ignored. Code 1 packs the profile into a
     * WeiXinInfo and opens BinDingMobileActivity. Request errors are ignored.
     */
    private void getWeChatUserInfo() {

        String url = UrlConstant.USERINOF;

        OkHttpUtils.get()
                .url(url)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response != null){
                            //将response转换为bean
                            UserInfoBean userInfoBean = GsonUtil.fromJson(response, UserInfoBean.class);

                            if (userInfoBean == null) {
                                return;
                            } else if (userInfoBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) { // 跳转登陆
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                return;
                            } else if (userInfoBean.getResultCode() == 4000) { // 跳转登陆
                                Intent intent = new Intent(CinemaMovieDeatilsActivity.this.mContext, LoginActivity.class);
                                CinemaMovieDeatilsActivity.this.mContext.startActivity(intent);
                                return;
                            } else if (userInfoBean.getResultCode() != 1) {
                                return;// 非正常返回
                            }
                            WeiXinInfo weChatInfo = new WeiXinInfo();
                            weChatInfo.setNickname(userInfoBean.getNickname());
                            weChatInfo.setHeadimgurl(userInfoBean.getHeadUrl());
                            weChatInfo.setOpenid(userInfoBean.getAppOpenId());
                            weChatInfo.setUnionid(userInfoBean.getUnionId());

                            Intent intent = new Intent(mContext, BinDingMobileActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("weiXinInfo", weChatInfo);
                            intent.putExtras(bundle);

                            mContext.startActivity(intent);

                        }

                    }
                });
    }

    private void initGallery() {
        // Because of the software layer, the handler can build a drawing cache of the selected
        // cover.
        gallery.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 使用软件绘制

        gallery.setSpacing(40);
        gallery.setClipChildren(true);
        // With fling callbacks off, onItemSelected fires once a fling settles rather than for
        // every item passed.
        gallery.setCallbackDuringFling(false);
        gallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event marks the finger as down. Only ACTION_UP marks it as up again.
                upState = false;// 手指触击状态
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upState = true;
                    // galleryRun is false when a selection happened while the finger was down. The
                    // background change that was held back then is posted now, on lift.
                    if (!galleryRun) {
                        handler.removeCallbacks(galleryBgRunnable);
                        if (firstGalleryRun) {
                            firstGalleryRun = false;
                            // The first background change waits 800 ms, and later ones wait 200
                            // ms.
                            handler.postDelayed(galleryBgRunnable, 800);
                        } else {
                            handler.postDelayed(galleryBgRunnable, 200);
                        }
                    }
                }
                // Returning false leaves the Gallery's own scrolling and selection handling
                // untouched.
                return false;
            }
        });

        gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The Gallery can report a selection before the child view exists.
                if (view == null) {
                    return;
                }
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                RelativeLayout rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);
                rl_background.setBackgroundColor(getResources().getColor(R.color.white));
                // The selected cover grows to the adapter's base size plus 12 dp wide and 17 dp
                // tall on a white background. The other visible children go back to the base size
                // on a transparent background.
                int w = flowAdapter.getWidth();
                int h = flowAdapter.getHeight();
                iv.setLayoutParams(new RelativeLayout.LayoutParams(w
                        + (int) DisplayMetricsUtils.dp2px(12), h
                        + (int) DisplayMetricsUtils.dp2px(17)));

                // Only children that are currently laid out are reset. Recycled views pick up
                // their size from the adapter.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (v != view) {
                        ImageView otherIv = (ImageView) v.findViewById(R.id.iv);
                        otherIv.setLayoutParams(new RelativeLayout.LayoutParams(w,
                                h));
                        RelativeLayout otherBackground = (RelativeLayout) v.findViewById(R.id.rl_background);
                        otherBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
                // With the finger up and no change held back, the background change is posted now.
                // With the finger still down, galleryRun is cleared so that ACTION_UP posts it
                // instead.
                if (upState && galleryRun) {
                    handler.removeCallbacks(galleryBgRunnable);
                    if (firstGalleryRun) {
                        firstGalleryRun = false;
                        handler.postDelayed(galleryBgRunnable, 800);
                    } else {
                        handler.postDelayed(galleryBgRunnable, 200);
                    }
                } else if (!upState) { // 手指触击状态
                    galleryRun = false;
                }

                //根据Gallery选中项刷新当前排期
                showDialog();
                getSchedule((CinemaMoviesBean) flowAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // A placeholder adapter over the still-empty film list, replaced once the movie list
        // arrives.
        flowAdapter = new FilmCoverFlowAdapter(this);
        gallery.setAdapter(flowAdapter);
        flowAdapter.setData(CinemaMovies);

    }


    /**
     * 根据放映日期重建日期标签
     */
    private void updateDays() {
        tabLayoutMain.removeAllTabs();
        tabLayoutHide.removeAllTabs();
        if(datas != null){
            for (int i = 0; i < datas.size(); i ++) {
                tabLayoutMain.addTab(tabLayoutMain.newTab().setText(datas.get(i)));
                tabLayoutHide.addTab(tabLayoutHide.newTab().setText(datas.get(i)));
            }
        }
        tabLayoutMain.scrollTo(0,0);
        tabLayoutHide.scrollTo(0,0);
    }
    /**
     * Label of the selected date, passed to SeatActivity.
     */
    private String datatime="";
    /**
     * Shared by both strips, so selecting a tab in one lets the scroll listener select the same
     * position in the other.
     */
    private int selecttabposition=0;

    /**
     * 两个日期标签栏同步滚动
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    @Override
    public void onScrollChanged(MyTabLayout scrollView, int x, int y, int oldx, int oldy) {

        if(scrollView == tabLayoutMain){
            tabLayoutHide.scrollTo(x,y);
        }else if(scrollView == tabLayoutHide){
            tabLayoutMain.scrollTo(x,y);
        }

    }

    /**
     * 获取影院兑换券
     */
    private void getVoucher() {
        OkHttpUtils.get()
                .url(UrlConstant.CINEMAVOUCHER)
                .addParams("cinemaId", cinema_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the view is hidden. cinemaMoviesVoucherBean stays null, so
                        // clicks use the three-header offset.
                        voucherView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            cinemaMoviesVoucherBean = GsonUtil.fromJson(response, CinemaMoviesVoucherBean.class);
                            if(!EmptyUtils.isEmpty(cinemaMoviesVoucherBean)){

                                // The header is added when the flag is set or at least one film is
                                // listed. The row click uses this same condition to choose its
                                // offset.
                                if(cinemaMoviesVoucherBean.isFlag()||
                                        cinemaMoviesVoucherBean.getMovies().size()>0 ){

                                    voucherView.setVisibility(View.VISIBLE);
                                    lvList.addHeaderView(voucherView);
                                }

                            }else {

                                voucherView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A response that fails to parse is only printed, so no voucher header
                            // is added.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
