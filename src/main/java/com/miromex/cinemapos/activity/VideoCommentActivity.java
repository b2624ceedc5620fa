/*
 * Plays a video item identified by the "in_id" extra and lists its comments beneath it. onCreate
 * binds the views and builds the comment list with a header view. It then shows a loading state
 * and calls getInfo, which fires two independent requests. The detail response sets up and starts
 * the player, and triggers a further request for the linked movie's name and date. The comments
 * response fills the list. The linked movie id from the detail enables the header's links to the
 * movie screen, and the lifecycle and back handling pause, resume or release the player.
 */
package com.miromex.cinemapos.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.CommentAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.Comment;
import com.miromex.cinemapos.bean.InfoDetail;
import com.miromex.cinemapos.bean.MovieBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.ImageUtils;
import com.miromex.cinemapos.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoCommentActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.jz_video)
    JzvdStd jzVideo;
    /**
     * These header views are assigned in initView from the inflated header layout, not by
     * ButterKnife, and stay null until it runs.
     */
    TextView tvTitle;
    TextView tvLikeNum;
    TextView tvTime;
    TextView tvDate;
    TextView tv_detail;
    RelativeLayout rl_movie_info;
    TextView tv_label;
    private CommentAdapter commentAdapter;
    /**
     * Shared with commentAdapter, so it is changed in place and never reassigned.
     */
    private List<Comment.CommentsBean> list = new ArrayList<>();
    private String in_id;
    private int read_num;
    /**
     * Empty until the detail response sets it, and readyGoMovieDetail does nothing while it is
     * empty.
     */
    private String movie_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        // Must run before initView, which uses rv.
        ButterKnife.bind(this);
        mImmersionBar.reset().statusBarDarkFont(true, 0.2f).statusBarColor(R.color.main_bg).init();

        // getExtras() must be non-null here. in_id becomes the request parameter for both calls in
        // getInfo.
        in_id = getIntent().getExtras().getString("in_id");

        // The error view's retry repeats both requests.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                getInfo();
            }
        });

        // initView creates the adapter and header views that the response callbacks write to, so
        // it must run before getInfo.
        initView();
        setListener();
        showLoading();

        getInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
        // Reapplies the same orientation values as initView, since these are static settings
        // shared by every player.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//全屏显示时的屏幕方向
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//默认屏幕方向
    }

    /**
     * 自动播放视频
     */
    private void autoPlay() {
        // Runs only from setInfoDetail, after setUp has given the player its video URL.
        jzVideo.startButton.performClick();
        jzVideo.startVideo();

    }

    /**
     * 获取详情、评论数据
     */
    private void getInfo() {
        //获取详情
        OkHttpUtils.post()
                .url(UrlConstant.GET_INFORMATION_BY_ID)
                .addParams("in_id", in_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        // Either request failing shows the error view. Only the detail response
                        // hides loading, so comments that arrive first leave the loading view up.
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideErrorAndLoading();
                        InfoDetail infoDetail = GsonUtil.fromJson(response, InfoDetail.class);

                        setInfoDetail(infoDetail);
                    }
                });

        //获取评论
        OkHttpUtils.get()
                .url(UrlConstant.GET_COMMENT)
                .addParams("information_id", in_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Comment comment = GsonUtil.fromJson(response, Comment.class);
                        // A missing or empty comment list leaves the current list untouched, so a
                        // retry never wipes comments already shown.
                        if (EmptyUtils.isNotEmpty(comment.getComments())) {
                            list.clear();
                            list.addAll(comment.getComments());
                            commentAdapter.notifyDataSetChanged();
                        }
                        // The "comments" label is hidden whenever the list is still empty after
                        // this response.
                        if (list.size() == 0) {
                            tv_label.setVisibility(View.GONE);
                        } else {
                            tv_label.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 根据影片id获取影片详情
     */
    private void getMovieInfo(String movie_id) {
        // The id is appended straight to the base URL. A failure is only logged, so the header's
        // title and date stay unset.
        OkHttpUtils.get()
                .url(UrlConstant.MOVIESDETAIL + movie_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MovieBean movieBean = GsonUtil.fromJson(response, MovieBean.class);
                        if (movieBean != null) {
                            tvTitle.setText(movieBean.getName());
                            // The publish date is shown with a fixed Chinese suffix appended.
                            tvDate.setText(movieBean.getPublishDate() + "上映");
                        }
                    }
                });
    }

    /**
     * 设置信息详情
     */
    private void setInfoDetail(InfoDetail infoDetail) {
        InfoDetail.AdvertisingBean advertising = infoDetail.getAdvertising();
        initTitle(advertising.getTitle(), null, null);
        // Stored for readyGoMovieDetail, and also passed on to fetch the movie's title and date.
        movie_id = advertising.getRelevance_id();
        getMovieInfo(advertising.getRelevance_id());
        tvTime.setVisibility(View.GONE);
        // Concatenating with "" makes setText receive a String rather than the raw number.
        tvLikeNum.setText(advertising.getLike_num() + "");
        read_num = advertising.getRead_num();
        // Prepares the player in normal, not full-screen, mode with an empty title. autoPlay below
        // depends on this.
        jzVideo.setUp(advertising.getVideo_url(), "", Jzvd.SCREEN_NORMAL);
        jzVideo.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows until the cover image loads into the player's thumbnail.
        ImageUtils.loadNetImg(mContext, advertising.getVideo_back(), R.mipmap.ic_film_placeholder, jzVideo.thumbImageView);
        autoPlay();
    }

    private void setListener() {
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoMovieDetail();
            }
        });
        rl_movie_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoMovieDetail();
            }
        });
    }

    /**
     * 去影片详情
     */
    private void readyGoMovieDetail() {
        // Clicks that come before the detail response, or after a response with no relevance id,
        // do nothing.
        if (EmptyUtils.isNotEmpty(movie_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("movieId", movie_id);
            readyGo(MovieDetailActivity.class, bundle);
        }
    }


    private void initView() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the players before finishing, as onBackPressed does.
                Jzvd.releaseAllVideos();
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(R.layout.item_comment, list, this);
        rv.setAdapter(commentAdapter);

        // Inflated with no parent and attached as the adapter's header, so it scrolls together
        // with the comments.
        View headView = View.inflate(this, R.layout.head_video_comment, null);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvLikeNum = (TextView) headView.findViewById(R.id.tv_like_num);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvDate = (TextView) headView.findViewById(R.id.tv_date);
        tv_detail = (TextView) headView.findViewById(R.id.tv_detail);
        rl_movie_info = (RelativeLayout) headView.findViewById(R.id.rl_movie_info);
        tv_label = (TextView) headView.findViewById(R.id.tv_label);
        // The header is added only after the header views are looked up, so the callbacks can
        // update them through these fields.
        commentAdapter.addHeaderView(headView);

        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//全屏显示时的屏幕方向
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//默认屏幕方向
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the press itself, for example by leaving full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        // Releases the players before the activity closes, so the video does not keep playing.
        Jzvd.releaseAllVideos();
        super.onBackPressed();
    }
}
