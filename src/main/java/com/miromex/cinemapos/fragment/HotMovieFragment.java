/*
 * Shows the hot-movie tab: a banner of ads above a pull-to-refresh list of movies for the saved
 * city, with activity data passed into the same list adapter. onCreateView wires the views, shows
 * the loading state and starts three independent HTTP requests. Their callbacks fill the banner,
 * the adapter's movie rows and its activity data in whatever order they return. Only the movie
 * request ends the loading or error state and the refresh animation. Pull-down repeats all three
 * requests, the error view's retry repeats the movie and banner ones, and a "refreshMovie"
 * RefreshEvent repeats only the movie one, while hotMovieBeans is shared by the adapter setup, the
 * movie callback and each reload path.
 */
package com.miromex.cinemapos.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;
import com.miromex.cinemapos.adapter.HotMovieItemAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.bean.ActiveBean;
import com.miromex.cinemapos.bean.Advertising;
import com.miromex.cinemapos.bean.HotMovieBean;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.BannerLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.liaoinstan.springview.container.AliHeader;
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

public class HotMovieFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Built in initView around hotMovieBeans; the movie callback replaces its rows with setData
     * and the activity callback calls setActiviteData, so initView has to run before any request
     * is sent.
     */
    private  HotMovieItemAdapter movieItemAdapter;
    private ListView lvList;
    protected ImmersionBar immersionBar;
    private BannerLayout banner;
    /**
     * Holds the last movie list that parsed with at least one entry; every reload path clears it
     * before its request returns, and only a nonempty response refills it.
     */
    private List<HotMovieBean> hotMovieBeans=new ArrayList<>();
    private SpringView sv_home;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not resolved against
        // the container.
        View view = View.inflate(mContext, R.layout.fragment_movie_hot, null);
        // Retry from the error view repeats the movie and banner requests but not the activity
        // request.
        initErrorAndLoading(view, new OnErrorListener() {
            @Override
            public void onClick() {
                setHotOrQukMovie();
                setData();
            }
        });
        initView(view);
        // The loading state stays until the movie request calls hideErrorAndLoading on success or
        // showError on failure; the other two requests never touch it.
        showLoading();
        // The three requests run at once and can finish in any order, each callback writing only
        // its own part of the screen.
        setActiveMovie();
        setHotOrQukMovie();
        setData();
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar setup: main_bg colour, dark font with the 0.2f argument, content fitted to
        // the system windows, then init() applies the settings together.
        immersionBar = ImmersionBar.with(this);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        // Registered here and unregistered in onDestroy, so onEvent can receive RefreshEvents for
        // the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag is not checked, so the same status bar settings are applied on both hide
        // and show.
        super.onHiddenChanged(hidden);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }
    private void initView(View view) {
        banner = (BannerLayout) view.findViewById(R.id.banner);
        lvList= (ListView) view.findViewById(R.id.lv_list);
        sv_home = (SpringView) view.findViewById(R.id.sv_home);
        sv_home.setHeader(new AliHeader(mContext, true));
        sv_home.setType(SpringView.Type.FOLLOW);
        // Pulling the list down calls onRefresh; onFinishFreshAndLoad in the movie callback closes
        // the header again.
        sv_home.setListener(this);
        // The click handler takes the movie id from the adapter, so it is the row shown even while
        // a reload has emptied hotMovieBeans.
        movieItemAdapter=new HotMovieItemAdapter(mContext,hotMovieBeans);
        lvList.setAdapter(movieItemAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // The adapter's item is the int movie id, turned into a String under the "movieId" key.
                bundle.putString("movieId",""+parent.getItemAtPosition(position));
                readyGo(MovieDetailActivity.class,bundle);
            }
        });
    }
    private void setData() {
        // POSTs page=index to the advertising endpoint and expects a JSON array of ad objects; a
        // body that is not an array lands in the JSONException branch.
        OkHttpUtils
                .post()
                .url(UrlConstant.ADVERTISING)
                .addParams("page", "index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the banner keeps whatever it showed before.
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Both lists gain one entry per array element in the same order,
                                // so banner position i opens advertisings.get(i); advertisings is
                                // final because the click listener below captures it.
                                final List<Advertising> advertisings = new ArrayList<>();
                                List<String> imgs = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Advertising advertising = GsonUtil.fromJson(jsonObject.toString(), Advertising.class);
                                    advertisings.add(advertising);
                                    // optString does not throw on a missing image_back, so every
                                    // ad still adds an image and the two lists stay index-aligned.
                                    imgs.add(jsonObject.optString("image_back"));
                                }
                                if (banner != null) {
                                    banner.setViewUrls(imgs, null);
                                    banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            Bundle bd = new Bundle();
                                            // go_type picks the target: "h5" opens the ad's url in
                                            // WebInteractionActivity, "movie" opens
                                            // MovieDetailActivity under "movieId", "cinema" opens
                                            // MoviesCinemaDetailsActivity, and "index" or any
                                            // other value does nothing.
                                            if (advertisings.get(position).getGo_type().equals("h5")) {
                                                bd.putString("url", advertisings.get(position).getUrl());
                                                readyGo(WebInteractionActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("movie")) {
                                                bd.putString("movieId", advertisings.get(position).getGo_id());
                                                readyGo(MovieDetailActivity.class, bd);

                                            } else if (advertisings.get(position).getGo_type().equals("cinema")) {
                                                // This branch stores go_id under the all-lowercase
                                                // key "movieid", not the "movieId" used by the movie
                                                // branch.
                                                bd.putString("movieid", advertisings.get(position).getGo_id());
                                                readyGo(MoviesCinemaDetailsActivity.class, bd);
                                            } else if (advertisings.get(position).getGo_type().equals("index")) {

                                            }

                                        }
                                    });
                                }
                            } else {
                                // An empty ad array hides the banner view.
                                banner.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A body that fails to parse only prints the trace; the banner is left
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * GETs the activity list, turns each array element into an ActiveBean with Gson and hands the
     * whole list to the adapter; request failures are ignored and the adapter keeps its old
     * activity data.
     */
    private void setActiveMovie() {
        String url=UrlConstant.ACTIVITELIST;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            List<ActiveBean> activeBeans = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                // get(i).toString() yields the element's JSON text, which Gson
                                // then maps onto ActiveBean.
                                ActiveBean activeBean = GsonUtil.fromJson(jsonArray.get(i).toString(),ActiveBean.class);
                                activeBeans.add(activeBean);
                            }
                            // Called even for an empty array, so an empty response replaces
                            // earlier activity data with an empty list.
                            movieItemAdapter.setActiviteData(activeBeans);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    private void setHotOrQukMovie() {
        // City id comes from the "city_id" preference, "3" when none is saved; a "refreshMovie"
        // RefreshEvent reruns this request with whatever id is saved at that moment.
        String city_id= SPUtils.getString(mContext,"city_id","3");
        OkHttpUtils
                .get()
                .url(UrlConstant.HOTMOVIE)
                .addParams("cityId",city_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error",e.toString());
                        // Both callbacks end the refresh animation, so a pull-down closes its
                        // header whatever the outcome.
                        sv_home.onFinishFreshAndLoad();
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        sv_home.onFinishFreshAndLoad();
                        // Loading and error views are hidden before parsing, so a body that fails
                        // to parse leaves the list as it was with no error shown.
                        hideErrorAndLoading();
                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            List<HotMovieBean> movieBeans=new ArrayList<>();
                            // An empty array changes nothing: the adapter keeps its rows and
                            // hotMovieBeans stays as the reload path left it.
                            if (jsonArray.length()>0){
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    HotMovieBean hotMovieBean=new HotMovieBean();
                                    // Each field is read with an opt* getter, so a missing key
                                    // yields a default instead of an exception, for example 0 for
                                    // a missing id and NaN for a missing score.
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
                                // The adapter gets the new list first, then hotMovieBeans is
                                // refilled with the same HotMovieBean objects.
                                movieItemAdapter.setData(movieBeans);
                                hotMovieBeans.clear();
                                hotMovieBeans.addAll(movieBeans);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Pull-down clears the cached list and reruns all three requests.
        hotMovieBeans.clear();
        setActiveMovie();
        setHotOrQukMovie();
        setData();
    }

    @Override
    public void onLoadmore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null)
            immersionBar.destroy();
    }

    /**
     * Runs on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only "refreshMovie" is handled, and it reloads just the movie list; banner and activity
        // data stay as they are.
        if (event.getMsg().equals("refreshMovie")) {
            hotMovieBeans.clear();
            setHotOrQukMovie();
        }
    }
}
