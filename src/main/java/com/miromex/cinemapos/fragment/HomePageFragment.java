/*
 * Builds a home screen as one vertical list: a header holding an ad banner, a single ad image and
 * two horizontal movie rows, followed by information items. onCreateView creates the adapters and
 * header, starts five requests (two ad slots, hot movies, coming soon, information) and wires
 * click and scroll listeners. Each response refills a shared list in place and notifies its
 * adapter. Pull-to-refresh, the retry view and EventBus events rerun the same loaders. Scrolling
 * fades in the title bar background and switches the status bar and city label between light and
 * dark styles, and the movie and information callbacks return early once unbinding has set sv to
 * null.
 */
package com.miromex.cinemapos.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.CitySelectActivity;
import com.miromex.cinemapos.activity.InfoDetailActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.VideoCommentActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;
import com.miromex.cinemapos.adapter.FutureMovieAdapter;
import com.miromex.cinemapos.adapter.HotMovieAdapter;
import com.miromex.cinemapos.adapter.InformationAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.bean.Advertising;
import com.miromex.cinemapos.bean.HomePageInfo;
import com.miromex.cinemapos.bean.HomePageMovie;
import com.miromex.cinemapos.event.InfoChangeEvent;
import com.miromex.cinemapos.event.JumpEvent;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.ImageUtils;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.BannerLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.liaoinstan.springview.widget.SpringView;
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

/**
 * initView registers this fragment as the SpringView listener, so pull gestures arrive in
 * onRefresh and onLoadmore.
 */
public class HomePageFragment extends BaseFragment implements SpringView.OnFreshListener {
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.sv)
    SpringView sv;
    @BindView(R.id.iv_city_select_bg)
    ImageView ivCitySelectBg;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, after which the five
     * bound fields above are null.
     */
    Unbinder unbinder;
    /**
     * The banner, ad image, "more" labels and both movie rows live in the header inflated by
     * initView, not in the bound layout, so unbinding does not clear them.
     */
    private BannerLayout banner;
    /**
     * Backs informationAdapter; getInformation clears and refills it in place, and the item click
     * handler indexes it by data position.
     */
    private List<HomePageInfo.Information> infos = new ArrayList<>();
    private InformationAdapter informationAdapter;
    private int page = 1;
    private TextView mTvMore;
    private RecyclerView mRvHotShow;
    protected ImmersionBar immersionBar;
    /**
     * Title bar background: initView sets it on rlHead at START_ALPHA, and the scroll listener
     * raises its alpha toward END_ALPHA.
     */
    private Drawable drawable;
    private static final int START_ALPHA = 0;   //初始的透明度
    private static final int END_ALPHA = 255;   //滑动到最大高度时的透明度
    /**
     * Each movie list holds movie entries followed by one footer entry of item type 1; the click
     * handlers index these lists by the tapped position.
     */
    private List<HomePageMovie> hotMovieBeans = new ArrayList<>();
    private List<HomePageMovie> futureMovies = new ArrayList<>();
    private HotMovieAdapter hotMovieAdapter;
    private FutureMovieAdapter futureMovieAdapter;
    private TextView mTvFutureMore;
    private RecyclerView mRvComingSoon;
    /**
     * Measured in pixels of list scroll offset; at or beyond it the title bar background is fully
     * opaque.
     */
    private int fadingHeight = 450;   //滚动距离
    /**
     * Filled by the "mainadvertising" request in setData and hidden when that request returns no
     * entries.
     */
    private RoundCornerImageView iv_ad;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the same transparent, non-fitting
        // status bar set up in onCreate is applied again.
        if (!hidden) {
            if (immersionBar != null) {
                immersionBar.fitsSystemWindows(false).transparentStatusBar().init();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so RefreshEvent and InfoChangeEvent arrive for
        // the fragment's whole lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false).transparentStatusBar().init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_home_page, null);
        // Binding must come before initView, which dereferences rlHead, sv, tvCityName and rv.
        unbinder = ButterKnife.bind(this, view);

        // Retrying from the error view reloads the ads, the movie rows and the info list.
        initErrorAndLoading(view, new BaseFragment.OnErrorListener() {
            @Override
            public void onClick() {
                showLoading();
                //开启请求数据
                setData();
                setHotOrQukMovie();
                getInformation();
            }
        });

        // Order matters: initView creates informationAdapter and the header views that the
        // requests and setAdapter use, and setListener registers on hotMovieAdapter and
        // futureMovieAdapter, so it must follow setAdapter.
        initView();
        // The overlay is cleared by the first successful hot, coming-soon or information response,
        // or replaced by the retry view if the information request fails.
        showLoading();
        setData();
        setHotOrQukMovie();
        getInformation();
        setAdapter();
        setListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, requests still in flight find sv null and skip their view updates.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * 获取资讯
     */
    private void getInformation() {
        // Posts type=client. On success it replaces infos with the returned list and gives each
        // item the adapter item type that the click handler switches on.
        OkHttpUtils.post()//
                .url(UrlConstant.GET_INFORMATION)//
                .addParams("type", "client")
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        // sv is null once the view is gone (unbind): nothing left to show.
                        if (sv == null) return;
                        // Only this request shows the retry view on failure; the movie and ad
                        // requests just log the error.
                        sv.onFinishFreshAndLoad();
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Every successful response ends the pull-to-refresh state and hides the
                        // loading overlay. onError ends it too and shows the retry view.
                        if (sv == null) return;
                        sv.onFinishFreshAndLoad();
                        hideErrorAndLoading();
                        // If the returned list is empty, the items already on screen are kept.
                        HomePageInfo info = GsonUtil.fromJson(response, HomePageInfo.class);
                        if (EmptyUtils.isNotEmpty(info.getList())) {
                            infos.clear();
                            infos.addAll(info.getList());
                            // Maps server type to item type: 1 to 0, 2 to 1, 3 to 2; any other
                            // type keeps whatever item type the bean already had. Example: type 3
                            // becomes item type 2, which the click handler opens in
                            // VideoCommentActivity.
                            for (int i = 0; i < infos.size(); i++) {
                                if (infos.get(i).getType() == 1) {
                                    infos.get(i).setItemType(0);
                                }
                                if (infos.get(i).getType() == 2) {
                                    infos.get(i).setItemType(1);
                                }
                                if (infos.get(i).getType() == 3) {
                                    infos.get(i).setItemType(2);
                                }
                            }
                            informationAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 热门电影和即将上映
     */
    private void setHotOrQukMovie() {

        // Read from preferences on each call, so a reload after the city changes queries the new
        // city; "3" is used when none is stored.
        final String city_id = SPUtils.getString(mContext, "city_id", "3");
        //热门电影
        OkHttpUtils.get()//
                .url(UrlConstant.HOTMOVIE)//
                .addParams("cityId", city_id)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed hot request leaves the loading overlay and refresh state as
                        // they were.
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (sv == null) return;
                        sv.onFinishFreshAndLoad();
                        hideErrorAndLoading();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            List<HomePageMovie> movieBeans = new ArrayList<>();
                            // An empty array leaves hotMovieBeans unchanged, though the overlay
                            // and refresh state are still cleared above.
                            if (jsonArray.length() > 0) {
                                int size;
                                // At most 15 movies are shown, and the rest are reached through
                                // the footer. Example: 20 entries give 15 movie items plus a
                                // footer whose size is 20, so hotMovieBeans ends with 16 entries.
                                if (jsonArray.length() >= 15) {
                                    size = 15;
                                } else {
                                    size = jsonArray.length();
                                }
                                for (int i = 0; i < size; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HomePageMovie hotMovieBean = new HomePageMovie();
                                    hotMovieBean.setBackground_picture(jsonObject.optString("bannerVsmallUrl"));
                                    hotMovieBean.setId(jsonObject.optInt("id"));
                                    hotMovieBean.setName(jsonObject.optString("name"));
                                    hotMovieBean.setSaleType(jsonObject.optInt("saleType"));
                                    hotMovieBean.setActor(jsonObject.optString("actor"));
                                    hotMovieBean.setDirector(jsonObject.optString("director"));
                                    hotMovieBean.setShow_mark(jsonObject.optString("show_mark"));
                                    // optDouble yields NaN when "score" is missing.
                                    hotMovieBean.setScore(jsonObject.optDouble("score"));
                                    hotMovieBean.setOpen_time(jsonObject.optString("open_time"));
                                    hotMovieBean.setItemType(0);
                                    movieBeans.add(hotMovieBean);
                                }
                                // The footer entry (item type 1) carries the full count; tapping
                                // it posts the jump to the hot movie page.
                                HomePageMovie hotMovieBean = new HomePageMovie();
                                hotMovieBean.setItemType(1);
                                hotMovieBean.setSize(jsonArray.length());
                                movieBeans.add(hotMovieBean);
                                // The list is built locally first, so a JSONException mid-parse
                                // leaves the displayed list untouched.
                                hotMovieBeans.clear();
                                hotMovieBeans.addAll(movieBeans);
                                hotMovieAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
        //即将上映
        OkHttpUtils.get()//
                .url(UrlConstant.QUICKMOVIE)//
                .addParams("cityId", city_id)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (sv == null) return;
                        hideErrorAndLoading();
                        sv.onFinishFreshAndLoad();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            List<HomePageMovie> movieBeans = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                // Only the first element's "list" array is shown, with no cap on
                                // its length.
                                JSONObject object = jsonArray.getJSONObject(0);
                                JSONArray jsmo = object.optJSONArray("list");
                                int size = jsmo.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject jsonObject = jsmo.getJSONObject(i);
                                    // These movie items get no explicit item type; only the footer
                                    // is set, to 1.
                                    HomePageMovie hotMovieBean = new HomePageMovie();
                                    hotMovieBean.setBackground_picture(jsonObject.optString("bannerVsmallUrl"));
                                    hotMovieBean.setId(jsonObject.optInt("id"));
                                    hotMovieBean.setName(jsonObject.optString("name"));
                                    hotMovieBean.setSaleType(jsonObject.optInt("saleType"));
                                    hotMovieBean.setActor(jsonObject.optString("actor"));
                                    hotMovieBean.setDirector(jsonObject.optString("director"));
                                    hotMovieBean.setShow_mark(jsonObject.optString("show_mark"));
                                    hotMovieBean.setScore(jsonObject.optDouble("score"));
                                    hotMovieBean.setOpen_time(jsonObject.optString("open_time"));
                                    movieBeans.add(hotMovieBean);
                                }
                                // This footer gets no size, unlike the hot row's footer.
                                HomePageMovie hotMovieBean = new HomePageMovie();
                                hotMovieBean.setItemType(1);
                                movieBeans.add(hotMovieBean);
                                futureMovies.clear();
                                futureMovies.addAll(movieBeans);
                                LogUtils.e("数据", futureMovies.toString());
                                futureMovieAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Needs mRvHotShow and mRvComingSoon from initView; the lists passed in are the same ones the
     * response callbacks refill.
     */
    private void setAdapter() {
        hotMovieAdapter = new HotMovieAdapter(hotMovieBeans, mContext);
        mRvHotShow.setAdapter(hotMovieAdapter);
        futureMovieAdapter = new FutureMovieAdapter(futureMovies, mContext);
        mRvComingSoon.setAdapter(futureMovieAdapter);
    }

    private void setListener() {
        informationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the header view occupies the first adapter position
                int itemType = adapter.getItemViewType(position + 1);
                // Item types 0 and 1 open the article detail and 2 opens the video comment page,
                // all passing the item id as "in_id"; other values do nothing.
                switch (itemType) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putString("in_id", infos.get(position).getId() + "");
                        readyGo(InfoDetailActivity.class, bundle);
                        break;
                    }
                    case 1: {
                        Bundle bundle = new Bundle();
                        bundle.putString("in_id", infos.get(position).getId() + "");
                        readyGo(InfoDetailActivity.class, bundle);
                        break;
                    }
                    case 2: {
                        Bundle bundle = new Bundle();
                        bundle.putString("in_id", infos.get(position).getId() + "");
                        readyGo(VideoCommentActivity.class, bundle);
                        break;
                    }
                }
            }
        });

        hotMovieAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemType = adapter.getItemViewType(position);
                // Movie items (type 0) open the cinema listing with the id under "movieid"; the
                // footer (type 1) sends the user to the hot movie page.
                switch (itemType) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        bundle.putString("movieid", hotMovieBeans.get(position).getId() + "");
                        readyGo(MoviesCinemaDetailsActivity.class, bundle);
                        break;
                    }
                    case 1: {
                        //跳转到热门页面
                        EventBus.getDefault().post(new RefreshEvent("gomovie"));
                        // The sticky post keeps the JumpEvent for subscribers that register after
                        // it is sent, so the target page can still read which tab to show.
                        EventBus.getDefault().postSticky(new JumpEvent("hot_movie"));
                        break;
                    }
                }
            }
        });

        futureMovieAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemType = adapter.getItemViewType(position);
                switch (itemType) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        // The key here is "movieId" with a capital I, unlike the hot row's
                        // "movieid" for the cinema listing.
                        bundle.putString("movieId", futureMovies.get(position).getId() + "");
                        readyGo(MovieDetailActivity.class, bundle);
                        break;
                    }
                    case 1: {
                        //跳转到即将上映页面
                        EventBus.getDefault().post(new RefreshEvent("gomovie"));
                        EventBus.getDefault().postSticky(new JumpEvent("future_movie"));
                        break;
                    }
                }

            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset in pixels from the top of the whole list, header included.
                int y = rv.computeVerticalScrollOffset();    //获取到recyclerview 的 滚动过的距离
                // Clamping keeps the alpha at or below END_ALPHA. Example: y = 225 gives 0 + 225 *
                // 255 / 450 = 127 by integer division, and any y of 450 or more gives 255.
                if (y > fadingHeight) {
                    y = fadingHeight;
                }
                //根据滚动距离设置标题栏背景的透明度
                drawable.setAlpha(START_ALPHA + (y * (END_ALPHA - START_ALPHA) / fadingHeight));
                // Past 10 pixels the status bar font, arrow and city name turn dark to contrast
                // with the fading-in background; at 10 or less they return to light. This runs on
                // every scroll callback.
                if (y > 10) {
                    immersionBar.statusBarDarkFont(true, 0.2f).init();
                    ivCitySelectBg.setImageResource(R.drawable.arrow_down);
                    tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                } else {
                    ivCitySelectBg.setImageResource(R.drawable.arrow_down_white);
                    immersionBar.statusBarDarkFont(false).init();
                    tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        });

        // Sends the same events as the hot row's footer item.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到热门页面
                EventBus.getDefault().post(new RefreshEvent("gomovie"));
                EventBus.getDefault().postSticky(new JumpEvent("hot_movie"));
            }
        });

        // Sends the same events as the coming-soon footer item.
        mTvFutureMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到即将上映页面
                EventBus.getDefault().post(new RefreshEvent("gomovie"));
                EventBus.getDefault().postSticky(new JumpEvent("future_movie"));
            }
        });

    }

    private void setData() {
        // Loads two ad slots from the same endpoint, distinguished by the page parameter: "main"
        // fills the banner and "mainadvertising" fills iv_ad.
        OkHttpUtils.post()//
                .url(UrlConstant.ADVERTISING)//
                .addParams("page", "main")
                .build()//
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
                                final List<Advertising> advertisings = new ArrayList<>();
                                List<String> imgs = new ArrayList<String>();
                                // imgs and advertisings are filled at the same indexes, so a
                                // banner position maps straight to its ad.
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
                                            // Routes by go_type: "h5" opens the web page with the
                                            // ad's url; "movie" opens movie detail with go_id as
                                            // "movieId"; "cinema" opens the cinema listing with
                                            // go_id as "movieid"; "index" posts the gomovie
                                            // RefreshEvent; any other value does nothing.
                                            if (advertisings.get(position).getGo_type().equals("h5")) {
                                                bd.putString("url", advertisings.get(position).getUrl());
                                                readyGo(WebInteractionActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("movie")) {
                                                bd.putString("movieId", advertisings.get(position).getGo_id());
                                                readyGo(MovieDetailActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("cinema")) {
                                                bd.putString("movieid", advertisings.get(position).getGo_id());
                                                readyGo(MoviesCinemaDetailsActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("index")) {
                                                EventBus.getDefault().post(new RefreshEvent("gomovie"));
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An empty ad list hides the banner entirely.
                                banner.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

        OkHttpUtils.post()//
                .url(UrlConstant.ADVERTISING)//
                .addParams("page", "mainadvertising")
                .build()//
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
                                final List<Advertising> advertisings = new ArrayList<>();
                                // Only the first entry is used, even when more are returned.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Advertising advertising = GsonUtil.fromJson(jsonObject.toString(), Advertising.class);
                                    advertisings.add(advertising);
                                }
                                ImageUtils.loadNetImg(mContext, advertisings.get(0).getImage_back(), R.drawable.arrow_black_right, iv_ad);
                                iv_ad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bd = new Bundle();
                                        // Same go_type routing as the banner, applied to this
                                        // single ad.
                                        if (advertisings.get(0).getGo_type().equals("h5")) {
                                            bd.putString("url", advertisings.get(0).getUrl());
                                            readyGo(WebInteractionActivity.class, bd);
                                        } else if (advertisings.get(0).getGo_type().equals("movie")) {
                                            bd.putString("movieId", advertisings.get(0).getGo_id());
                                            readyGo(MovieDetailActivity.class, bd);
                                        } else if (advertisings.get(0).getGo_type().equals("cinema")) {
                                            bd.putString("movieid", advertisings.get(0).getGo_id());
                                            readyGo(MoviesCinemaDetailsActivity.class, bd);
                                        } else if (advertisings.get(0).getGo_type().equals("index")) {
                                            EventBus.getDefault().post(new RefreshEvent("gomovie"));
                                        }
                                    }
                                });
                            } else {
                                // An empty response hides the ad image.
                                iv_ad.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    private void initView() {
        // Must run after binding and before setData, setAdapter and setListener, since it creates
        // informationAdapter and the header views those use.
        drawable = getResources().getDrawable(R.drawable.home_base);
        // Starting at START_ALPHA keeps the title bar background invisible until the list scrolls.
        drawable.setAlpha(START_ALPHA);
        rlHead.setBackground(drawable);
        // In FOLLOW mode the header moves with the pull, and this fragment receives the refresh
        // and load-more callbacks.
        sv.setType(SpringView.Type.FOLLOW);
        sv.setListener(this);
        // Shows the stored city name, falling back to the given default when none is saved.
        tvCityName.setText(SPUtils.getString(mContext, "city_name", "北京"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        informationAdapter = new InformationAdapter(infos, mContext);
        rv.setAdapter(informationAdapter);
        View headView = View.inflate(mContext, R.layout.head_home_page, null);
        banner = (BannerLayout) headView.findViewById(R.id.banner);
        mTvMore = (TextView) headView.findViewById(R.id.tv_more);
        mRvHotShow = (RecyclerView) headView.findViewById(R.id.rv_hot_show);
        LinearLayoutManager hotShowLayoutManager = new LinearLayoutManager(getActivity());
        hotShowLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvHotShow.setLayoutManager(hotShowLayoutManager);
        // The horizontal rows sit inside the vertical list's header, so nested scrolling is turned
        // off for them.
        mRvHotShow.setNestedScrollingEnabled(false);
        mTvFutureMore = (TextView) headView.findViewById(R.id.tv_future_more);
        mRvComingSoon = (RecyclerView) headView.findViewById(R.id.rv_coming_soon);
        LinearLayoutManager comingSoonLayoutManager = new LinearLayoutManager(getActivity());
        comingSoonLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvComingSoon.setLayoutManager(comingSoonLayoutManager);
        mRvComingSoon.setNestedScrollingEnabled(false);
        iv_ad = (RoundCornerImageView) headView.findViewById(R.id.iv_ad);
        // The header takes adapter position 0 in rv, which is why the information click handler
        // adds one to the position.
        informationAdapter.addHeaderView(headView);
    }

    @OnClick(R.id.ll_city)
    public void onViewClicked(View view) {
        // ll_city is the only view routed here by the binder, so the switch has a single case.
        switch (view.getId()) {
            case R.id.ll_city:
                //选择城市
                readyGo(CitySelectActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reruns all five requests. The refresh state ends when the first hot, coming-soon or
        // information response arrives, or when the information request fails.
        setData();
        setHotOrQukMovie();
        getInformation();
    }

    @Override
    public void onLoadmore() {
        page++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // On a "refreshMovie" message the city label and both movie rows reload from the stored
        // city; any other message, including "gomovie", is ignored here.
        if (event.getMsg().equals("refreshMovie")) {
            tvCityName.setText(SPUtils.getString(mContext, "city_name", "北京"));
            setHotOrQukMovie();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoChangeEvent(InfoChangeEvent event) {
        // Reloads the information list without showing the loading overlay again.
        getInformation();
    }

    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 1 pixel bottom offset under each item it decorates.
            outRect.set(0, 0, 0, 1);
        }
    }
}
