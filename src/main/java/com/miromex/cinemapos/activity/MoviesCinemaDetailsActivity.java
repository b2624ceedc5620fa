/*
 * Lists the cinemas that show one movie, whose id arrives as the "movieid" intent extra, beneath
 * an advertising banner, a row of date tabs, region and sort popups and a name search box. Four
 * requests fill the screen: banner ads, the paged cinema list, the city's regions and the cinemas
 * running activities, and onCreate, the error-view retry and pull-to-refresh each issue the same
 * four. The list query is built from the shared fields page, regionName, cinemaName, flagid and
 * date. Every filter change (date tab, region, sort, search) clears cinemas, resets page to 1 and
 * requests again, while load-more only raises page and appends. The cinemas list is the adapter's
 * own backing list, so results appear through it.
 */
package com.miromex.cinemapos.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.MovieCinemasListAdpter;
import com.miromex.cinemapos.adapter.RegionNameAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.ActiveCinemaBean;
import com.miromex.cinemapos.bean.Advertising;
import com.miromex.cinemapos.bean.MoviesCinemaListBean;
import com.miromex.cinemapos.customview.MyTabLayout;
import com.miromex.cinemapos.utils.DimensUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.BannerLayout;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as its own search-key handler for the name box and as the SpringView listener, so pull-down
 * reaches onRefresh and pull-up reaches onLoadmore.
 */
public class MoviesCinemaDetailsActivity extends BaseActivity implements TextView.OnEditorActionListener, SpringView.OnFreshListener {
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private MyTabLayout tabs;
    private ImageButton ibBack;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;
    private ImageView quyuImage;
    private ImageView paixuImage;
    private RotateAnimation showArrowAnima;
    private RotateAnimation dismissArrowAnima;
    private TextView tvNoData;
    private LinearLayout headLin;
    private EditText cinmeEt;
    private GifImageView gifImageView;
    private RecyclerView cinemaRy;
    private RelativeLayout rlGuideTitle, rlNoData;
    private LinearLayout linQuyu;
    private SpringView sv_cinema;
    /**
     * One-based page number sent with the list request. Every new query resets it to 1, and
     * onLoadmore is the only place that increments it.
     */
    private int page = 1;
    /**
     * Rebuilt on each non-empty region response: index 0 is the all-regions entry, followed by the
     * server's region names in response order.
     */
    private List<String> region_list = new ArrayList<>();
    /**
     * Null until the first non-empty region response, and replaced by a new popup on each later
     * one.
     */
    private SlideFromTopPopup mSlideFromTopPopup;
    private PaixuFromTopPopup paixuFromTopPopup;
    private MovieCinemasListAdpter movieCinemasListAdpter;
    /**
     * Read once in getConfig and built into both the cinema list URL and the activity list URL.
     */
    private String movieId;
    private TextView textQuyu;
    private LinearLayout paixuLin;
    private LinearLayout head_lin;
    private BannerLayout banner;
    private TextView textPaixu;
    /**
     * Sort key for the list request. Only the two options of PaixuFromTopPopup write it, with "1"
     * or "2".
     */
    private String flagid = "1";
    /**
     * Name filter for the list request; empty means no name filter. A search that finds nothing
     * resets it to empty.
     */
    private String cinemaName = "";
    /**
     * Stays empty until a date tab is picked. An empty value, while there are no tabs yet, is what
     * makes the list response build the title and the date tabs.
     */
    private String date = "";
    /**
     * Region filter for the list request; empty means all regions. The region popup maps its first
     * entry to empty.
     */
    private String regionName = "";

    /**
     * getConfig must run before the requests because their URLs contain movieId. initView must
     * also run first, since the callbacks use sv_cinema, tabs, the adapter and the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_cinema_details);
        getConfig();
        initView();
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                // The retry matches onRefresh: it starts from page 1 with an empty list and
                // reissues all four requests.
                page = 1;
                cinemas.clear();
                setCinmeaData();
                setData();
                getRegion();
                setActiveCinema();
            }
        });
        // The loading view is only replaced by the cinema list response, or by the error view when
        // that request fails; the other three requests never hide it.
        showLoading();
        setCinmeaData();
        setData();
        getRegion();
        setActiveCinema();
    }

    private void getConfig() {
        // Expects the starting intent to carry extras. A missing "movieid" key yields an empty id.
        movieId = this.getIntent().getExtras().getString("movieid", "");
    }

    /**
     * clearAnimation drops any rotation still running so the arrow restarts cleanly. The region
     * and sort arrows share the same two Animation objects.
     */
    private void startShowArrowAnima() {
        quyuImage.clearAnimation();
        quyuImage.startAnimation(showArrowAnima);
    }

    private void startDismissArrowAnima() {
        quyuImage.clearAnimation();
        quyuImage.startAnimation(dismissArrowAnima);
    }

    private void startpaixuShowArrowAnima() {
        paixuImage.clearAnimation();
        paixuImage.startAnimation(showArrowAnima);
    }

    private void starpaixutDismissArrowAnima() {
        paixuImage.clearAnimation();
        paixuImage.startAnimation(dismissArrowAnima);
    }

    /**
     * 创建显示时箭头的动画
     */
    private void buildShowArrowAnima() {
        // Makes building idempotent. initView calls it once, before any popup can start the
        // animation.
        if (showArrowAnima != null) {
            return;
        }
        // Turns the arrow 0 to 180 degrees about its centre (0.5, 0.5 of its own size) over 450
        // ms. setFillAfter keeps it flipped after the run until the dismiss rotation turns it
        // back.
        showArrowAnima = new RotateAnimation(0f, 180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        showArrowAnima.setDuration(450);
        showArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        showArrowAnima.setFillAfter(true);
    }

    /**
     * 创建消失时箭头的动画
     */
    private void buildDismissArrowAnima() {
        if (dismissArrowAnima != null) {
            return;
        }
        // The exact reverse of the show rotation, 180 back to 0 degrees with the same pivot,
        // duration and interpolator.
        dismissArrowAnima = new RotateAnimation(180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        dismissArrowAnima.setDuration(450);
        dismissArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissArrowAnima.setFillAfter(true);
    }

    /**
     * Posts page=movie to the advertising endpoint and expects a JSON array. Each element becomes
     * both an Advertising bean and an image URL, and the banner and its click handler use them.
     */
    private void setData() {
        OkHttpUtils.post()
                .url(UrlConstant.ADVERTISING)
                .addParams("page", "movie")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged and the banner stays as it was.
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                List<Advertising> advertisings = new ArrayList<>();
                                List<String> imgs = new ArrayList<>();
                                // advertisings and imgs are filled in the same loop, so index i of
                                // the banner image matches index i of the bean. The click handler
                                // relies on this when it looks up position.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Advertising advertising = GsonUtil.fromJson(jsonObject.toString(), Advertising.class);
                                    advertisings.add(advertising);
                                    imgs.add(jsonObject.optString("image_back"));
                                }
                                if (banner != null) {
                                    banner.setViewUrls(imgs, null);
                                    banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            Bundle bd = new Bundle();
                                            // Dispatches on go_type. "h5" opens the web page with
                                            // url, "movie" opens the movie detail with go_id, and
                                            // "cinema" reopens this screen. Any other type does
                                            // nothing.
                                            if (advertisings.get(position).getGo_type().equals("h5")) {
                                                bd.putString("url", advertisings.get(position).getUrl());
                                                readyGo(WebInteractionActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("movie")) {
                                                bd.putString("movieId", advertisings.get(position).getGo_id());
                                                readyGo(MovieDetailActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("cinema")) {
                                                // Uses the "movieid" key that getConfig reads, so
                                                // the new instance of this screen loads go_id as its
                                                // movie id.
                                                bd.putString("movieid", advertisings.get(position).getGo_id());
                                                readyGo(MoviesCinemaDetailsActivity.class, bd);

                                            } else if (advertisings.get(position).getGo_type().equals("index")) {
                                                //跳至电影首页
                                                readyGo(MainActivity.class);
                                                // Posted after the navigation so the main screen can
                                                // switch to its movie section.
                                                EventBus.getDefault().post(new RefreshEvent("gomovie"));
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An empty ad array hides the banner header.
                                banner.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is printed and otherwise ignored, leaving the banner
                            // untouched.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Pages accumulate here in load order. The adapter holds this same list, and the item click
     * handler indexes it by position, so every new query clears it before the request goes out.
     */
    List<MoviesCinemaListBean.CinemasBean> cinemas = new ArrayList<>();

    /**
     * Sends a GET to MOVIECINEMALIST + movieId + "/cinemas" with the shared filter fields as query
     * parameters. For example, movieId "12" on the second page requests .../12/cinemas?page=2 plus
     * the region, name, city, location, sort and date values.
     */
    private void setCinmeaData() {
        Map<String, String> params = new HashMap<>();
        params.put("regionName", regionName);//区域名称
        params.put("cinemaName", cinemaName);//影院名称

        // Location and city come from stored preferences and are sent empty when unset; getRegion
        // instead defaults the city to "3".
        params.put("cityId", SPUtils.getString(mContext, "city_id", ""));//城市ID
        params.put("longitude", SPUtils.getString(mContext, "longitude", ""));//经度
        params.put("latitude", SPUtils.getString(mContext, "latitude", ""));//纬度
        // Concatenating with "" turns the int into its decimal string, so page 2 is sent as "2".
        params.put("page", "" + page);//页码
        params.put("flagid", flagid);//1：离我由近到远；2：价格由低到高
        // Empty on the first load. Once a tab is picked it holds that schedule's featureDate.
        params.put("date", date);
        OkHttpUtils.get()
                .url(UrlConstant.MOVIECINEMALIST + movieId + "/cinemas")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes the progress dialog that filter changes open with showDialog.
                        hideDialog();
                        LogUtils.i("error", e.toString());
                        // Ends the header or footer animation whether the request came from a pull
                        // or not.
                        sv_cinema.onFinishFreshAndLoad();
                        // With nothing loaded for this query, the error view offers a retry.
                        if (cinemas.size() == 0) {
                            showError();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Both the dialog and the initial loading view are cleared before parsing,
                        // so they close even when nothing usable came back.
                        hideDialog();
                        hideErrorAndLoading();
                        sv_cinema.onFinishFreshAndLoad();
                        // GsonUtil returns the parsed bean, and the next check handles a null
                        // result.
                        MoviesCinemaListBean moviesCinemaListBean = GsonUtil.fromJson(response, MoviesCinemaListBean.class);
                        if (moviesCinemaListBean == null) {
                            // Applies only when nothing has accumulated and a name search was
                            // active. It empties the box, makes it unfocusable until the next
                            // touch, and clears cinemaName before the dialog. The listener passed
                            // to the dialog therefore requests again without the name filter.
                            if (cinemas.size() == 0&&!EmptyUtils.isEmpty(cinemaName)) {
                                cinmeEt.setText("");
                                cinmeEt.clearFocus();
                                cinmeEt.setFocusable(false);
                                cinmeEt.setFocusableInTouchMode(false);
                                cinemaName = "";
                                showDialogTwo(mContext, "没有找到合适的影院…", "", "我知道了", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cinemas.clear();
                                        setCinmeaData();
                                    }
                                },null);
                                //没有数据了
                            }


                            // An unparsable response leaves the list and the tabs exactly as they
                            // were.
                            return;
                        }
                        // An empty page also returns early, which is how load-more past the last
                        // page leaves the list unchanged; a new query's emptied list is shown.
                        if (moviesCinemaListBean.getCinemas().size() == 0) {
                            // Redraws the adapter so a list cleared by a new query shows as empty
                            // instead of keeping the old rows.
                            movieCinemasListAdpter.notifyDataSetChanged();
                            if (cinemas.size() == 0&&!EmptyUtils.isEmpty(cinemaName)) {
                                cinmeEt.setText("");
                                cinmeEt.clearFocus();
                                cinmeEt.setFocusable(false);
                                cinmeEt.setFocusableInTouchMode(false);
                                cinemaName = "";
                                showDialogTwo(mContext, "没有找到合适的影院…", "", "我知道了", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cinemas.clear();
                                        setCinmeaData();
                                    }
                                },null);
                                //没有数据了
                            }

                            return;
                        }
                        // Each schedule carries a display label (dateStr) and a query value
                        // (featureDate). The tabs use the first and the requests use the second.
                        final List<MoviesCinemaListBean.CinemaSchedulesBean> cinemaSchedules = moviesCinemaListBean.getCinemaSchedules();
                        // Runs only while no date tabs exist, so later loads do not add them again.
                        if (date.equals("") && tabs.getTabCount() == 0) {
                            // The title comes from the first cinema's movie name, and this point
                            // is reached only when the page has at least one cinema.
                            initTitle(moviesCinemaListBean.getCinemas().get(0).getMovie_name(),null,null);
                            for (int i = 0; i < cinemaSchedules.size(); i++) {
                                // Tab index i corresponds to schedule index i, and onTabSelected
                                // relies on this to look up the date.
                                tabs.addTab(tabs.newTab().setText(cinemaSchedules.get(i).getDateStr()));
                            }
                            tabs.scrollTo(0, 0);
                            // Until a tab is picked, the adapter labels its rows with the first
                            // schedule date.
                            movieCinemasListAdpter.setDataTime(cinemaSchedules.get(0).getDateStr());
                            tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    cinemas.clear();
                                    // A non-empty date also stops the tab-building block from
                                    // running again on later responses.
                                    date = cinemaSchedules.get(tab.getPosition()).getFeatureDate();
                                    page = 1;
                                    movieCinemasListAdpter.setDataTime(cinemaSchedules.get(tab.getPosition()).getDateStr());
                                    // The dialog stays up until setCinmeaData's callback hides it.
                                    showDialog();
                                    setCinmeaData();
                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });
                        }
                        List<MoviesCinemaListBean.CinemasBean> cins = moviesCinemaListBean.getCinemas();
                        // Load-more appends here. For example, with 10 cinemas from page 1, a page
                        // 2 of 10 makes the list 20.
                        cinemas.addAll(cins);
                        if (cinemas.size() == 0 &&!EmptyUtils.isEmpty(cinemaName)) {

                            cinmeEt.setText("");
                            cinmeEt.clearFocus();
                            cinmeEt.setFocusable(false);
                            cinmeEt.setFocusableInTouchMode(false);
                            cinemaName = "";
                            showDialogTwo(mContext, "没有找到合适的影院…", "", "我知道了", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cinemas.clear();
                                    setCinmeaData();
                                }
                            },null);
                            //没有数据了

                        } else {
                            // Hands the adapter its own accumulated list so every page loaded so
                            // far is redrawn.
                            movieCinemasListAdpter.setNewData(cinemas);

                        }

                    }
                });

    }

    /**
     * Requests ACTIVITELIST + "/" + movieId + "/cinemas" and passes the parsed ActiveCinemaBean
     * list to the adapter. A failed request does nothing, and the list rows keep their previous
     * activity data.
     */
    private void setActiveCinema() {
        String url = UrlConstant.ACTIVITELIST + "/" + movieId + "/cinemas";
        OkHttpUtils.get().
                url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            List<ActiveCinemaBean> activeBeans = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ActiveCinemaBean activeCinemaBean = GsonUtil.fromJson(jsonArray.get(i).toString(), ActiveCinemaBean.class);
                                activeBeans.add(activeCinemaBean);
                            }
                            // An empty array still reaches the adapter as an empty list.
                            movieCinemasListAdpter.setActiviteData(activeBeans);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        page = 1;
        cinemas.clear();
        setCinmeaData();
        setData();
        getRegion();
        setActiveCinema();
    }

    @Override
    public void onLoadmore() {
        page++;
        setCinmeaData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {


    }

    private void initView() {
        // The views must be bound here before onCreate starts any request, because every callback
        // writes to them.
        sv_cinema = (SpringView) findViewById(R.id.sv_cinema);
        tabs = (MyTabLayout) findViewById(R.id.tabs);
        textQuyu = (TextView) findViewById(R.id.text_quyu);
        textPaixu = (TextView) findViewById(R.id.text_paixu);
        cinmeEt = (EditText) findViewById(R.id.cinme_et);
        cinemaRy = (RecyclerView) findViewById(R.id.cinema_ry);
        linQuyu = (LinearLayout) findViewById(R.id.lin_quyu);
        quyuImage = (ImageView) findViewById(R.id.quyu_image);
        paixuLin = (LinearLayout) findViewById(R.id.paixu_lin);
        head_lin = (LinearLayout) findViewById(R.id.head_lin);
        paixuImage = (ImageView) findViewById(R.id.paixu_image);
        // Both the header and the footer follow the finger. Setting this activity as listener
        // sends pulls to onRefresh and onLoadmore.
        sv_cinema.setHeader(new AliHeader(mContext, true));
        sv_cinema.setFooter(new AliFooter(mContext, true));
        sv_cinema.setType(SpringView.Type.FOLLOW);
        sv_cinema.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        cinemaRy.setLayoutManager(linearLayoutManager);
        // The adapter receives the cinemas list itself. clear, addAll and setNewData therefore all
        // work on the same data it displays.
        movieCinemasListAdpter = new MovieCinemasListAdpter(R.layout.movie_cinema_item_adapter, cinemas, mContext);
        cinemaRy.setAdapter(movieCinemasListAdpter);
        // The banner lives in a header view added to the adapter, so it scrolls with the list
        // above the cinema rows.
        View bannerlin = View.inflate(mContext, R.layout.cinema_list_head, null);
        banner = (BannerLayout) bannerlin.findViewById(R.id.banner);
        movieCinemasListAdpter.addHeaderView(bannerlin);
        // The clicked position indexes cinemas for the cinema id, which is sent with movieId under
        // the keys cinema_id and movie_id.
        movieCinemasListAdpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("cinema_id", "" + cinemas.get(position).getId());
                bundle.putString("movie_id", movieId);
                readyGo(CinemaMovieDeatilsActivity.class, bundle);
            }
        });
        // Both arrow animations are built once here so the popup and dismiss handlers never find
        // them null.
        buildShowArrowAnima();
        buildDismissArrowAnima();
        // Only the label shows the stored region. regionName stays empty, so the first list
        // request is not filtered by it.
        if (!TextUtils.isEmpty(SPUtils.getString(mContext, "region_name", ""))) {
            textQuyu.setText(SPUtils.getString(mContext, "region_name", ""));
        }
        // The sort popup is created right away, while the region popup waits for the region
        // response.
        paixuFromTopPopup = new PaixuFromTopPopup(this);
        paixuFromTopPopup.setOnDismissListener(pauxuonDismissListener);
        // Lets the popup open only when it has an anchor view. The click handler always passes
        // head_lin.
        paixuFromTopPopup.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                if (anchorView != null) {

                    return true;
                } else {

                    return false;
                }
            }

        });

        paixuLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow flips only when the popup is closed, so a tap while it is open does
                // not rotate it again. The popup then opens anchored to head_lin.
                if (!paixuFromTopPopup.isShowing()) {
                    startpaixuShowArrowAnima();
                }
                paixuFromTopPopup.showPopupWindow(head_lin);
            }
        });
        // Restores focusability that scrolling or a failed search removed. Returning false leaves
        // the touch to the EditText, which still places the cursor and opens the keyboard.
        cinmeEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cinmeEt.setFocusable(true);
                cinmeEt.setFocusableInTouchMode(true);
                return false;
            }
        });
        cinmeEt.setOnEditorActionListener(this);
        // Any scroll, or change of scroll state, hides the keyboard and makes the search box
        // unfocusable. The touch listener above makes it focusable again.
        cinemaRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(cinmeEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cinmeEt.clearFocus();
                cinmeEt.setFocusable(false);
                cinmeEt.setFocusableInTouchMode(false);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(cinmeEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                cinmeEt.clearFocus();
                cinmeEt.setFocusable(false);
                cinmeEt.setFocusableInTouchMode(false);
            }
        });
    }


    /**
     * Asks for the regions of the stored city, defaulting to "3". A non-empty answer rebuilds
     * region_list, creates a new region popup and wires the region button to it. An empty array or
     * a failure leaves the button as it was, which on the first load means it has no listener.
     */
    private void getRegion() {
        OkHttpUtils.get()
                .url(UrlConstant.REGIONLIST)
                .addParams("city_id", SPUtils.getString(mContext, "city_id", "3"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Clearing first keeps a refresh from adding the regions a second
                                // time.
                                region_list.clear();
                                region_list.add("所有区域");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    region_list.add(jsonObject.optString("regionName"));
                                }
                                // Each successful response builds a fresh popup around the rebuilt
                                // list. The region button and the popup's own handlers use this
                                // newest one.
                                mSlideFromTopPopup = new SlideFromTopPopup(MoviesCinemaDetailsActivity.this, region_list);
                                mSlideFromTopPopup.setOnDismissListener(onDismissListener);
                                mSlideFromTopPopup.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
                                    @Override
                                    public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                                        if (anchorView != null) {

                                            return true;
                                        } else {

                                            return false;
                                        }
                                    }
                                });
                                // The listener reads mSlideFromTopPopup when clicked, so it always
                                // opens the latest popup.
                                linQuyu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!mSlideFromTopPopup.isShowing()) {
                                            startShowArrowAnima();
                                        }
                                        mSlideFromTopPopup.showPopupWindow(head_lin);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });

    }


    /**
     * Turns the region arrow back as the popup starts to close. Returning the superclass value
     * keeps the default dismiss behaviour.
     */
    private BasePopupWindow.OnDismissListener onDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }

        @Override
        public boolean onBeforeDismiss() {
            startDismissArrowAnima();
            return super.onBeforeDismiss();
        }
    };

    /**
     * Does the same for the sort arrow when the sort popup closes.
     */
    private BasePopupWindow.OnDismissListener pauxuonDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }

        @Override
        public boolean onBeforeDismiss() {
            starpaixutDismissArrowAnima();
            return super.onBeforeDismiss();
        }
    };

    /**
     * Reacts only to the keyboard's search action. Other actions return false so the default
     * editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The typed text becomes the name filter as it stands, and empty text removes the
            // filter. The query then restarts from page 1 with an empty list.
            cinemaName = v.getText().toString();
            cinemas.clear();
            page = 1;
            showDialog();
            setCinmeaData();
            return true;
        }
        return false;
    }

    /**
     * Region picker that drops down from the top of the screen and shows region_list in a
     * four-column grid. The adapter also receives the stored region_name.
     */
    class SlideFromTopPopup extends BasePopupWindow {
        public SlideFromTopPopup(Activity context, final List<String> list) {
            super(context);
            setBackPressEnable(false);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.regionname_recycler);

            View view = findViewById(R.id.dismiss_view);
            RegionNameAdapter regionNameAdapter = new RegionNameAdapter(R.layout.item_pop_region_name, list, mContext, SPUtils.getString(mContext, "region_name", ""));
            // Four region names per row.
            final GridLayoutManager layoutManage = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(layoutManage);
            recyclerView.setAdapter(regionNameAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // A tap on the dismiss area outside the grid closes the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mSlideFromTopPopup.dismiss();
                }
            });
            regionNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only cells currently laid out can be restyled. The picked one turns red with
                    // the selected shape and the others turn grey with the normal shape.
                    for (int i = 0; i < list.size(); i++) {
                        TextView textView = (TextView) adapter.getViewByPosition(recyclerView, i, R.id.regionName);
                        // A cell not laid out has no view to restyle.
                        if (textView == null) {
                            continue;
                        }
                        if (i == position) {
                            textView.setTextColor(Color.parseColor("#ff0000"));
                            textView.setBackgroundResource(R.drawable.shap_region_selected);

                        } else {
                            textView.setTextColor(Color.parseColor("#999999"));
                            textView.setBackgroundResource(R.drawable.shape_region_name);
                        }
                    }
                    // The picked name goes to the region label before the list is requested again
                    // from page 1.
                    String regionname = list.get(position);
                    textQuyu.setText(regionname);
                    mSlideFromTopPopup.dismiss();
                    cinemas.clear();
                    page = 1;
                    // The leading all-regions entry is sent as an empty regionName, meaning no
                    // region filter.
                    if (regionname.equals("所有区域")) {
                        regionName = "";
                    } else {
                        regionName = regionname;
                    }
                    showDialog();
                    setCinmeaData();
                }
            });
        }

        @Override
        protected Animation initShowAnimation() {
            // Slides the panel down from 350 dp above its place to its resting position in 450 ms.
            // An overshoot tension of 1 carries it slightly past that position before it settles.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(1f));
            return translateAnimation;

        }

        /**
         * The whole popup view serves as the click-to-dismiss area.
         */
        @Override
        public View getClickToDismissView() {
            return getPopupWindowView();
        }

        @Override
        protected Animation initExitAnimation() {
            // Exits along the same 350 dp path in the opposite direction, also over 450 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
            return translateAnimation;
        }

        @Override
        public View onCreatePopupView() {
            return createPopupById(R.layout.popup_select_from_top);
        }

        @Override
        public View initAnimaView() {
            return findViewById(R.id.popup_anima);
        }
    }

    /**
     * Sort picker with two options. Each sets flagid, empties the list, restarts at page 1, closes
     * the popup, requests again and updates the sort label.
     */
    class PaixuFromTopPopup extends BasePopupWindow {
        public PaixuFromTopPopup(Activity context) {
            super(context);
            setBackPressEnable(false);

            TextView textdis = (TextView) findViewById(R.id.dic_texe);

            TextView textprice = (TextView) findViewById(R.id.price_text);
            textdis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" is the value this option writes into the list request's flagid
                    // parameter.
                    flagid = "1";
                    cinemas.clear();
                    page = 1;
                    paixuFromTopPopup.dismiss();
                    showDialog();
                    setCinmeaData();
                    textPaixu.setText("离我最近");
                }
            });
            textprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "2" is the value this option writes into the list request's flagid
                    // parameter.
                    flagid = "2";
                    cinemas.clear();
                    page = 1;
                    paixuFromTopPopup.dismiss();
                    showDialog();
                    setCinmeaData();
                    textPaixu.setText("价格最低");
                }
            });
            // A tap outside the two options closes the popup without changing the sort.
            findViewById(R.id.dismiss_paixu_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    paixuFromTopPopup.dismiss();
                }
            });

        }

        @Override
        protected Animation initShowAnimation() {
            // Uses the same 350 dp slide-in and 450 ms timing as the region popup, so both
            // drop-downs move alike.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(1f));
            return translateAnimation;

        }

        @Override
        public View getClickToDismissView() {
            return getPopupWindowView();
        }

        @Override
        protected Animation initExitAnimation() {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
            return translateAnimation;
        }

        @Override
        public View onCreatePopupView() {
            return createPopupById(R.layout.popup_select_from_paixu_top);
        }

        @Override
        public View initAnimaView() {
            return findViewById(R.id.popup_anima);
        }
    }
}
