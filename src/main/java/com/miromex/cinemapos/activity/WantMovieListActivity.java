/*
 * Fetches the movies the user wants to see and shows them in a vertical list, where tapping a row
 * opens that movie's detail page. onCreate sets the title and a retry hook, builds the views and
 * adapter in initView, then calls setWantMovie; the retry hook calls setWantMovie again.
 * setWantMovie posts the stored token and city id, copies every movie from every group of the
 * reply into moviesBeans, and hands that same list to the adapter, so a row's position is also its
 * index in moviesBeans.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.WantMovieItemListAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

public class WantMovieListActivity extends BaseActivity {
    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;
    private GifImageView gifImageView;
    private RecyclerView wantmovieList;
    /**
     * Flat list of the movies from all groups of the reply. The adapter is built on this same list
     * object, so the click handler can index it by the adapter position.
     */
    private List<WantMovieBean.ListBean.MoviesBean> moviesBeans = new ArrayList<>();

    private WantMovieItemListAdapter wantMovieItemListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_movie_list);
        initTitle("想看的电影",null,null);
        // The error view's retry runs the same request as the first load.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                setWantMovie();
            }
        });
        initView();
        setWantMovie();
    }

    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvNetError = (TextView) findViewById(R.id.tv_net_error);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);

        wantmovieList = (RecyclerView) findViewById(R.id.wantmovie_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wantmovieList.setLayoutManager(linearLayoutManager);
        // The adapter receives moviesBeans itself, not a copy, so later additions to the list are
        // the rows it shows.
        wantMovieItemListAdapter = new WantMovieItemListAdapter(R.layout.wantmovie_item_adapter,moviesBeans,mContext);
        wantmovieList.setAdapter(wantMovieItemListAdapter);
        wantMovieItemListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The numeric id is turned into a String by concatenation, because it is passed in
                // the Bundle under "movieId" as a String.
                bundle.putString("movieId",""+moviesBeans.get(position).getId());
                readyGo(MovieDetailActivity.class,bundle);
            }
        });

    }

    private void setWantMovie() {

        // The loading view stays up until one of the two callbacks below replaces or hides it.
        showLoading();
        String url = UrlConstant.WANTMOVIELIST;
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SPUtils.getToken())
                .addParams("city_id", SPUtils.getString(mContext,"city_id","3"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failed request, whatever the cause, ends on the no-data view.
                        showNoData();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Loading is hidden before the body is checked, so a null body leaves the
                        // screen with neither data nor the no-data view.
                        hideErrorAndLoading();
                        if (response != null) {
                            WantMovieBean wantMovieBean = GsonUtil.fromJson(response.toString(), WantMovieBean.class);
                            // Only a bean that EmptyUtils reports as empty takes the no-data
                            // branch. A bean whose groups hold no movies still comes here and
                            // leaves the list blank.
                            if (!EmptyUtils.isEmpty(wantMovieBean)){
                                // Groups are flattened in order. For example, groups with 2 and 3
                                // movies give 5 rows: the first group's two movies, then the
                                // second group's three.
                                for (int i = 0;i < wantMovieBean.getList().size();i ++){
                                    for (int j = 0;j < wantMovieBean.getList().get(i).getMovies().size();j ++){
                                        moviesBeans.add(wantMovieBean.getList().get(i).getMovies().get(j));
                                    }
                                }
                                wantMovieItemListAdapter.setNewData(moviesBeans);
                            }else {
                                showNoData();
                            }


                        }

                    }

                });
    }


}
