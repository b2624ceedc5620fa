/*
 * Fills a screen with an advertising banner and a movie list whose adapter also takes activity
 * data and, when a token is saved, wanted movies. Creation, the error view's retry and
 * pull-to-refresh each start the same four independent HTTP requests. Their callbacks feed the
 * banner or the shared MovieItemAdapter in whatever order they return. Only the movie-list request
 * drives the loading and error overlay and ends the refresh animation. A RefreshEvent
 * subscription, held from onCreate to onDestroy, lets other screens reload just the list or just
 * the wanted movies, and ImmersionBar restyles the status bar on creation and on each show or
 * hide.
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
import com.miromex.cinemapos.activity.CitySelectActivity;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;
import com.miromex.cinemapos.adapter.MovieItemAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.bean.ActiveBean;
import com.miromex.cinemapos.bean.Advertising;
import com.miromex.cinemapos.bean.HotMovieBean;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.utils.EmptyUtils;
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

/**
 * 描述：热门电影  预售电影
 */

public class FutureMovieFragment extends BaseFragment implements SpringView.OnFreshListener, View.OnClickListener {

    /**
     * Filled from the advertising response in setData; its item positions match the order of that
     * response's array.
     */
    private BannerLayout banner;
    private ListView lvList;
    private SpringView sv_home;

    private MovieItemAdapter movieItemAdapter;

    /**
     * Movie-list rows last parsed by setHotOrQukMovie, passed to the adapter's constructor;
     * onRefresh and the refreshMovie event empty it before reloading.
     */
    private List<HotMovieBean> qukMovieBeans = new ArrayList<>();
    /**
     * Bound to this fragment in onCreate, reapplied in onHiddenChanged and released in onDestroy.
     */
    protected ImmersionBar immersionBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_movie_future, null);

        // Retry from the error view repeats the full initial load, all four requests, so the
        // screen comes back in the same state as on first open.
        initErrorAndLoading(view, new OnErrorListener() {
            @Override
            public void onClick() {
                setActiveMovie();
                setWantMovie();
                setHotOrQukMovie();
                setData();
            }
        });


        // Must run before the requests start, because their callbacks write to movieItemAdapter
        // and sv_home, which are created here.
        initView(view);

        // Cleared only by a successful movie-list response, or replaced by the error view if that
        // request fails; the other three requests leave it alone.
        showLoading();

        // The four requests run asynchronously and do not wait on each other, so any one can fail
        // while the rest still fill their part of the screen.
        setActiveMovie();

        setWantMovie();

        setHotOrQukMovie();

        setData();

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar gets the main background colour, dark text and padding for the system
        // windows; init applies these settings.
        immersionBar = ImmersionBar.with(this);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();

        // Registered here and removed in onDestroy, so events reach this fragment for its whole
        // life, even while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show, since hidden is not checked, so the status bar is restyled
        // whenever another fragment swaps with this one.
        super.onHiddenChanged(hidden);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();

    }

    private void initView(View view) {
        banner = view.findViewById(R.id.banner);
        lvList = view.findViewById(R.id.lv_list);
        sv_home = view.findViewById(R.id.sv_home);

        // FOLLOW makes the header move with the pulled content; this fragment receives the
        // onRefresh and onLoadmore callbacks.
        sv_home.setHeader(new AliHeader(mContext, true));
        sv_home.setType(SpringView.Type.FOLLOW);
        sv_home.setListener(this);

        // Clicks take the movie id from the adapter, so it is the row shown even while a reload
        // has emptied qukMovieBeans. setHotOrQukMovie fills both from one parsed list.
        movieItemAdapter = new MovieItemAdapter(mContext, qukMovieBeans);
        lvList.setAdapter(movieItemAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target screen reads the id under the "movieId" key.
                Bundle bundle = new Bundle();
                // The adapter's item is the int movie id, passed on as a string.
                bundle.putString("movieId", parent.getItemAtPosition(position) + "");
                readyGo(MovieDetailActivity.class, bundle);
            }
        });

    }

    private void setData() {
        // Each array element becomes an Advertising and its image_back URL is collected in the
        // same loop, so banner image i always belongs to advertisings.get(i). Failures are only
        // logged and the banner keeps its earlier images.
        OkHttpUtils.post().url(UrlConstant.ADVERTISING)
                .addParams("page", "index")
                .build().execute(new StringCallback() {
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
                        List<String> imgs = new ArrayList<>();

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
                                    // go_type picks the target: h5 opens the web screen with url,
                                    // movie opens movie detail with go_id as movieId, cinema opens
                                    // cinema detail with go_id under "movieid", index posts a
                                    // gomovie RefreshEvent, which this fragment's own onEvent
                                    // ignores; any other type does nothing.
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
                                        //发送Eventbus  跳转到电影界面
                                        EventBus.getDefault().post(new RefreshEvent("gomovie"));
                                    }
                                }
                            });
                        }
                    } else {
                        // Hides the banner on an empty array; a later non-empty response sets new
                        // images but does not change visibility.
                        banner.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON array leaves the banner as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setActiveMovie() {
        // The whole adapter activity list is replaced on each response, with an empty list when
        // the array is empty; a failed request changes nothing.
        String url = UrlConstant.ACTIVITELIST;
        OkHttpUtils.get().url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    List<ActiveBean> activeBeans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element's JSON text goes through Gson rather than reading fields by
                        // hand.
                        ActiveBean activeBean = GsonUtil.fromJson(jsonArray.get(i).toString(), ActiveBean.class);
                        activeBeans.add(activeBean);
                    }
                    movieItemAdapter.setActiviteData(activeBeans);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setWantMovie() {
        // Without a saved token no request is sent and the wanted-movie data stays as it was; the
        // dialog of a wantmovie event is closed here, as no callback will.
        if (EmptyUtils.isEmpty(SPUtils.getToken())) {
            hideDialog();
            return;
        }
        String url = UrlConstant.WANTMOVIELIST;
        // Sends the saved token as a header and the saved city, "3" when none is stored, as
        // city_id.
        OkHttpUtils
                .post().url(url)
                .addHeader("token", SPUtils.getToken())
                .addParams("city_id", SPUtils.getString(mContext, "city_id", "3"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // resultCode 4000 opens the login screen and finishes the main
                            // activity; the response is still parsed below.
                            if (new JSONObject(response.toString()).optInt("resultCode") == 4000) {
                                readyGo(LoginActivity.class);
                                MainActivity.mainActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                        if (response != null) {
                            // The adapter gets the parsed bean only when it is not empty;
                            // otherwise the wanted-movie data it already holds stays.
                            WantMovieBean wantMovieBean = GsonUtil.fromJson(response.toString(), WantMovieBean.class);

                            if (!EmptyUtils.isEmpty(wantMovieBean)) {
                                movieItemAdapter.setWantMovieData(wantMovieBean);
                            }
                        }
                        // Called after both success and error, so the dialog opened by a wantmovie
                        // event closes however the request ends.
                        hideDialog();

                    }
                });
    }

    private void setHotOrQukMovie() {
        // Same saved city and default "3" as setWantMovie, sent here as cityId.
        String city_id = SPUtils.getString(mContext, "city_id", "3");
        OkHttpUtils.get().url(UrlConstant.QUICKMOVIE)
                .addParams("cityId", city_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        showError();
                        sv_home.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Runs before parsing, so the overlay and refresh animation end even when
                        // the body cannot be read.
                        hideErrorAndLoading();
                        sv_home.onFinishFreshAndLoad();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            List<HotMovieBean> movieBeans = new ArrayList<>();

                            if (jsonArray.length() > 0) {
                                // Only the first element's "list" is read: for
                                // [{"list":[a,b]},{"list":[c]}] the rows are a and b. An empty
                                // top-level array leaves the adapter and qukMovieBeans as they
                                // were.
                                JSONArray jsmo = jsonArray.getJSONObject(0).optJSONArray("list");
                                for (int i = 0; i < jsmo.length(); i++) {
                                    JSONObject jsonObject = jsmo.getJSONObject(i);
                                    HotMovieBean hotMovieBean = new HotMovieBean();
                                    hotMovieBean.setBackground_picture(jsonObject.optString("bannerVsmallUrl"));
                                    // Missing fields fall back to org.json defaults: 0 for ints,
                                    // "" for strings, NaN for score.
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
                                movieItemAdapter.setData(movieBeans);
                                // Refilled right after the adapter gets the same list, so both
                                // hold the rows shown.
                                qukMovieBeans.clear();
                                qukMovieBeans.addAll(movieBeans);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads everything, as the error retry does; the spring header closes
        // when the movie-list request ends.
        qukMovieBeans.clear();
        setActiveMovie();
        setWantMovie();
        setHotOrQukMovie();
        setData();
    }

    @Override
    public void onLoadmore() {

    }

    @Override
    public void onClick(View v) {
        // Only the city_name view leads anywhere, to city selection.
        switch (v.getId()) {
            case R.id.city_name:
                readyGo(CitySelectActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册事件
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * MAIN delivers the event on the UI thread, so the handler can touch the adapter and show the
     * dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {

        // refreshMovie reloads only the movie list. wantmovie shows a dialog and reloads wanted
        // movies, and setWantMovie hides the dialog when it ends. Other messages are ignored.
        if (event.getMsg().equals("refreshMovie")) {
            qukMovieBeans.clear();
            setHotOrQukMovie();

        } else if (event.getMsg().equals("wantmovie")) {
            showDialog();
            setWantMovie();
        }
    }


}
