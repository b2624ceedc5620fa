/*
 * Shows one news article with its comments in a single scrolling list. onCreate reads the article
 * id from the launching intent and builds a comment list whose header carries a WebView and the
 * article's text fields. It then sends two requests, one for the article and one for its comments.
 * Loading the article also reports the read count plus one back to the server and posts an
 * InfoChangeEvent when that succeeds. The loading view is cleared when the WebView's progress
 * reaches 100, not by the request callbacks.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.CommentAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.Comment;
import com.miromex.cinemapos.bean.InfoDetail;
import com.miromex.cinemapos.event.InfoChangeEvent;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class InfoDetailActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    private CommentAdapter commentAdapter;
    /**
     * Shared with CommentAdapter in initView; the comment callback refills this same list before
     * notifying the adapter.
     */
    private List<Comment.CommentsBean> list = new ArrayList<>();
    private String in_id;

    /**
     * Header views are looked up by hand in initView rather than bound, because they live in the
     * inflated header, not in the activity layout.
     */
    WebView wv;
    TextView tv_article_title;
    TextView tvAuthor;
    TextView tvTime;
    TextView tvReadNum;
    TextView tvLikeNum;
    TextView tv_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        ButterKnife.bind(this);
        // in_id keys both requests and the read-count update.
        in_id = getIntent().getExtras().getString("in_id");
        // The retry listener is empty, so tapping the error view does not reload.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
            }
        });
        // initView must run before getInfo and setListener, since both use the adapter or header
        // views it creates.
        initView();
        showLoading();
        getInfo();
        setListener();
    }

    private void getInfo() {
        // The two requests run independently; either one failing shows the error view, and neither
        // response waits for the other.
        OkHttpUtils.post().url(UrlConstant.GET_INFORMATION_BY_ID)
                .addParams("in_id", in_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.i("error", e.toString());
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        InfoDetail infoDetail = GsonUtil.fromJson(response, InfoDetail.class);
                        setInfoDetail(infoDetail);
                    }
                });
        OkHttpUtils.get().url(UrlConstant.GET_COMMENT)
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
                        // A response with no comments leaves the previous list untouched; the
                        // label above the comments is visible only when the list holds at least
                        // one.
                        if (EmptyUtils.isNotEmpty(comment.getComments())) {
                            list.clear();
                            list.addAll(comment.getComments());
                            commentAdapter.notifyDataSetChanged();
                        }
                        if (list.size() == 0) {
                            tv_label.setVisibility(View.GONE);
                        } else {
                            tv_label.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setInfoDetail(InfoDetail infoDetail) {
        InfoDetail.AdvertisingBean advertising = infoDetail.getAdvertising();
        wv.loadDataWithBaseURL(null, advertising.getContent(), "text/html", "utf-8", null);
        tv_article_title.setText(advertising.getTitle());
        tvAuthor.setText(advertising.getAuthor());
        tvTime.setText(advertising.getCreat_time());
        // The page shows the count as received; the incremented value is only sent to the server.
        tvReadNum.setText("阅读 " + advertising.getRead_num());
        tvLikeNum.setText(advertising.getLike_num() + "");
        setReadNum(advertising.getRead_num());
    }

    private void setReadNum(int read_num) {
        OkHttpUtils.post().url(UrlConstant.SET_READ_NUM)
                .addParams("in_id", in_id)
                .addParams("read_num", read_num + 1 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed update is only logged; no event is posted and the screen does
                        // not change.
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Posts the change on the event bus for any subscriber of InfoChangeEvent.
                        EventBus.getDefault().post(new InfoChangeEvent());
                    }
                });
    }

    private void initView() {
        initTitle("资讯", null, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(R.layout.item_comment, list, mContext);
        rv.setAdapter(commentAdapter);

        // Inflated with no parent and handed to the adapter as its header, so the article scrolls
        // together with the comments.
        View headView = View.inflate(mContext, R.layout.head_info_detail, null);
        wv = headView.findViewById(R.id.wv);
        wv.setVerticalScrollBarEnabled(false);
        tv_article_title = headView.findViewById(R.id.tv_article_title);
        tvAuthor = headView.findViewById(R.id.tv_author);
        tvTime = headView.findViewById(R.id.tv_time);
        tvReadNum = headView.findViewById(R.id.tv_read_num);
        tvLikeNum = headView.findViewById(R.id.tv_like_num);
        tv_label = headView.findViewById(R.id.tv_label);
        commentAdapter.addHeaderView(headView);

        View footView = View.inflate(mContext, R.layout.foot_info_detail, null);
        commentAdapter.addFooterView(footView);
    }

    private void setListener() {
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Loading is cleared only at full progress; if the page never reaches 100 the
                // loading view stays up.
                if (newProgress == 100) {
                    hideErrorAndLoading();
                }
            }
        });
    }

    @OnClick(R.id.iv_share)
    public void onViewClicked(View view) {//分享
        switch (view.getId()) {
            case R.id.iv_share:
                // The title, text and links passed to the share are fixed strings; nothing from
                // the loaded article is used.
                ShareUtils.share(this,
                        "玩票",
                        "示例影城",
                        "https://www.baidu.com",
                        "https://www.baidu.com/img/bd_logo1.png");
                break;
        }
    }
}
