/*
 * Shows the details of one movie, whose id comes from the launching intent's "movieId" extra.
 * onCreate binds the views and click listeners, then starts three separate HTTP requests. The
 * detail GET fills the header, type badge, length, synopsis, cast and stills strip. The
 * want-status POST sets the heart icon and the shared `status` field. The sale-type POST decides
 * whether the quick-buy button shows. The `status` field is also read and flipped by the want
 * toggle in wanMovie, and `listimage` is filled by setView and then read by the click handlers and
 * the stills viewer.
 */
package com.miromex.cinemapos.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.MovieTrailerListAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.MovieBean;
import com.miromex.cinemapos.bean.MyWantBean;
import com.miromex.cinemapos.utils.DensityUtil;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 *
 * 电影
 * */

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton ibBack;
    /**
     * quanbujuzhao_text_show opens the full stills list, and quck_goupiao_text is the quick-buy
     * button whose visibility and clickability getSaleType sets.
     */
    private TextView tvBaseTitle,tvBaseTitleRight,quanbujuzhao_text_show,quck_goupiao_text;//全部剧照
    private RelativeLayout rlGuideTitle,movieDetailHead,movieDetailRe;
    private ImageView movieDetailImage;
    private TextView movieDetailName,movieDetailScore,movieDetailSype,movieDetailLength,movieDetailOpentime,movieDetailText,want_text;
    private LinearLayout movieDetailWantLin,yanyuanLin;
    private TextView tvBeGoodAtOpen;
    private View viewOne,viewTwo,viewThree;
    private TextView daoyanTextShow,movidaoyanText,zuyanTextShow,zuyanText;
    private RelativeLayout juzhaoLin;//剧照布局
    private RecyclerView juzhaoRecycler;
    private MovieTrailerListAdapter movieTrailerListAdapter;//电影剧照适配器
    /**
     * All still URLs parsed from the detail response, kept in full even though the strip shows at
     * most five; it stays null until setView runs.
     */
    private List<String> listimage;
    private String movieId;//电影id
    /**
     * Last parsed want-status response; only its status is used, copied into `status`.
     */
    private MyWantBean myWantBean;
    /**
     * "1" means the user has marked the movie as wanted. It is null until wantData answers or the
     * first toggle, where wanMovie defaults it to "2".
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // initView must run before setListen and before any response callback, because both use
        // the view fields it assigns.
        initView();
        setListen();
        // The intent must carry extras holding movieId, and it is read before the requests because
        // all three put it in their URL or parameters.
        movieId = getIntent().getExtras().getString("movieId");
        // The three requests are not chained, so their callbacks may update the screen in any
        // order.
        setData();
        wantData();
        getSaleType();
    }

    /**
     * GETs the detail URL with movieId appended and hands the parsed bean to setView. On failure
     * it only logs, so the layout keeps its default contents.
     */
    private void setData(){

        OkHttpUtils
                .get()
                .url(UrlConstant.MOVIESDETAIL+movieId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.i("error",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MovieBean movieBean = GsonUtil.fromJson(response,MovieBean.class);
                        if (movieBean != null){
                            setView(movieBean);
                        }
                    }
                });

    }
    /**
     * Logged-out users (empty token) skip this request, so `status` stays null and the heart keeps
     * its layout icon.
     */
    private void wantData(){
        if (EmptyUtils.isEmpty(SPUtils.getToken())) {
            return;
        }
        String url = UrlConstant.MYWANTMOVIE+movieId;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",SPUtils.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null){
                            myWantBean = GsonUtil.fromJson(response,MyWantBean.class);
                            if (myWantBean == null){
                                return;
                            }
                            // Stored as text, so a status of 1 becomes "1", the form that wanMovie
                            // compares against.
                            status = myWantBean.getStatus()+"";
                            if (myWantBean.getStatus() == 1) {
                                want_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.xiangkan_select_bg), null, null, null);
                            } else {
                                want_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.xiangkan_xin_bg), null, null, null);
                            }
                        }
                    }
                });

    }
    /**
     * Asks whether the movie has showings in the stored city_id ("3" when none is stored). The
     * token header is sent even when empty.
     */
    private void getSaleType(){
        String url = UrlConstant.SALETYPE;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",SPUtils.getToken())
                .addParams("city_id",SPUtils.getString(mContext,"city_id","3"))
                .addParams("movieId",movieId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null){
                            JSONArray jsonArray = null;
                            try {
                                // Only element 0 of the array is read. An empty array or non-array
                                // body throws a JSONException, which is caught, leaving the button
                                // as the layout defined it.
                                jsonArray = new JSONArray(response);
                                // optInt yields 0 when schedule_num is absent, which hides the
                                // button.
                                if(jsonArray.getJSONObject(0).optInt("schedule_num")>0){
                                    quck_goupiao_text.setVisibility(View.VISIBLE);
                                    quck_goupiao_text.setClickable(true);
                                }else{
                                    // INVISIBLE rather than GONE keeps the button's space in the
                                    // layout.
                                    quck_goupiao_text.setVisibility(View.INVISIBLE);
                                    quck_goupiao_text.setClickable(false);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
    private void initView(){
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton)findViewById(R.id.ib_back);
        tvBaseTitle = (TextView)findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView)findViewById(R.id.tv_base_title_right);
        quanbujuzhao_text_show = (TextView) findViewById(R.id.quanbujuzhao_text_show);
        quck_goupiao_text = (TextView) findViewById(R.id.quck_goupiao_text);

        movieDetailHead = (RelativeLayout) findViewById(R.id.movie_detail_head);
        movieDetailImage = (ImageView) findViewById(R.id.movie_detail_image);

        movieDetailName = (TextView) findViewById(R.id.movie_detail_name);
        movieDetailScore = (TextView) findViewById(R.id.movie_detail_score);
        movieDetailSype = (TextView) findViewById(R.id.movie_detail_sype);
        movieDetailLength = (TextView) findViewById(R.id.movie_detail_length);
        movieDetailOpentime = (TextView) findViewById(R.id.movie_detail_opentime);//发行时间
        movieDetailWantLin = (LinearLayout) findViewById(R.id.movie_detail_want_lin);
        movieDetailRe = (RelativeLayout) findViewById(R.id.movie_detail_re);
        movieDetailText = (TextView) findViewById(R.id.movie_detail_text);//电影描述
        tvBeGoodAtOpen = (TextView) findViewById(R.id.tv_be_good_at_open);//展开
        viewOne = findViewById(R.id.view_one);
        yanyuanLin = (LinearLayout) findViewById(R.id.yanyuan_lin);
        daoyanTextShow = (TextView) findViewById(R.id.daoyan_text_show);// 导演 text
        movidaoyanText =(TextView) findViewById(R.id.movidaoyan_text);// 导演
        zuyanTextShow = (TextView) findViewById(R.id.zuyan_text_show);// 主演 text
        zuyanText = (TextView) findViewById(R.id.zuyan_text);// 主演
        want_text = (TextView) findViewById(R.id.want_text);
        viewTwo = findViewById(R.id.view_two);
        juzhaoLin = (RelativeLayout) findViewById(R.id.juzhao_lin);
        juzhaoRecycler = (RecyclerView) findViewById(R.id.juzhao_recycler);
        viewThree = findViewById(R.id.view_three);

    }
    /**
     * Fills every section from the bean and hides sections whose data is empty, so the screen
     * never shows blank labels.
     */
    private void setView(MovieBean movieBean){
        initTitle(movieBean.getName(),null,null);

        movieDetailName.setText(movieBean.getName());
        Glide.with(mContext)
                .load(movieBean.getBannerVsmallUrl())
                .asBitmap()
                .placeholder(R.mipmap.ic_film_placeholder)
                .into(movieDetailImage);
        // A score of 0 is treated as "no rating" and hides the score line; otherwise the value is
        // appended to the audience-score label.
        if (movieBean.getScore() != 0){
            movieDetailScore.setText("观众评分"+movieBean.getScore());
        }else {
            movieDetailScore.setVisibility(View.GONE);
        }
        //以下代码是分辨show_mark的值，我是因为有时候show_mark 的值为null
        if (!TextUtils.isEmpty(movieBean.getMovieType()) && !TextUtils.isEmpty(movieBean.getShow_mark())){
            // Maps the show_mark text to a badge drawable drawn right of the type text; any
            // unlisted mark falls back to the d3 drawable.
            int imageid;
            if (movieBean.getShow_mark().equals("3D")){
                imageid = R.drawable.d3;
            }else if (movieBean.getShow_mark().equals("IMAX3D")){
                imageid = R.drawable.d3_showmark;
            }else if (movieBean.getShow_mark().equals("3D 中国巨幕")){
                imageid = R.drawable.d3_ch_showmark;
            }else if (movieBean.getShow_mark().equals("2D 中国巨幕")){
                imageid = R.drawable.d2_ch_showmark;
            }else if (movieBean.getShow_mark().equals("2D IMAX")){
                imageid = R.drawable.d2_showmark;
            }else if (movieBean.getShow_mark().equals("2D")){
                imageid = R.drawable.d2;
            }else {
                imageid = R.drawable.d3;
            }
            movieDetailSype.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext,imageid), null);
            movieDetailSype.setCompoundDrawablePadding(DensityUtil.dip2px(mContext,5));
            movieDetailSype.setText(movieBean.getMovieType());
        }else if (TextUtils.isEmpty(movieBean.getMovieType()) && !TextUtils.isEmpty(movieBean.getShow_mark())){
            int imageid;
            if (movieBean.getShow_mark().equals("3D")){
                imageid = R.drawable.d3;
            }else if (movieBean.getShow_mark().equals("IMAX3D")){
                imageid = R.drawable.d3_showmark;
            }else if (movieBean.getShow_mark().equals("3D 中国巨幕")){
                imageid = R.drawable.d3_ch_showmark;
            }else if (movieBean.getShow_mark().equals("2D 中国巨幕")){
                imageid = R.drawable.d2_ch_showmark;
            }else if (movieBean.getShow_mark().equals("2D IMAX")){
                imageid = R.drawable.d2_showmark;
            }else if (movieBean.getShow_mark().equals("2D")){
                imageid = R.drawable.d2;
            }else {
                imageid = R.drawable.d3;
            }
            movieDetailSype.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext,imageid), null);
            movieDetailSype.setCompoundDrawablePadding(DensityUtil.dip2px(mContext,5));
            movieDetailSype.setText("");
        }else if (!TextUtils.isEmpty(movieBean.getMovieType()) && TextUtils.isEmpty(movieBean.getShow_mark())){
            movieDetailSype.setText(movieBean.getMovieType());
        }else {
            movieDetailSype.setVisibility(View.GONE);
        }

        // The length is printed and ".0" is replaced by the minutes suffix. A length printing as
        // 120.0 with country 美国 becomes "美国/120分钟"; 120.5 would stay "120.5".
        if (!TextUtils.isEmpty(movieBean.getCountry()) && !TextUtils.isEmpty(movieBean.getLength()+"")){
            movieDetailLength.setText(movieBean.getCountry()+"/"+String.valueOf(movieBean.getLength()).replace(".0","分钟"));
        }else if (!TextUtils.isEmpty(movieBean.getCountry()) && TextUtils.isEmpty(movieBean.getLength()+"")){
            movieDetailLength.setText(movieBean.getCountry());
        }else if (TextUtils.isEmpty(movieBean.getCountry()) && !TextUtils.isEmpty(movieBean.getLength()+"")){
            movieDetailLength.setText(String.valueOf(movieBean.getLength()).replace(".0","分钟"));
        }else {
            movieDetailLength.setVisibility(View.GONE);
        }
        movieDetailOpentime.setText(movieBean.getPublishDate());
        if (!TextUtils.isEmpty(movieBean.getDescription())){
            movieDetailText.setText(movieBean.getDescription());
            // Line count is only known after layout, so the check is posted to run once the text
            // has been measured.
            movieDetailText.post(new Runnable() {
                @Override
                public void run() {
                    //这个lineCount是只文本显示的行数
                    if (movieDetailText.getLineCount() > 3) {
                        tvBeGoodAtOpen.setVisibility(View.VISIBLE);
                        tvBeGoodAtOpen.setText("展开");
                        // Collapses long synopses to three lines with an ellipsis; the label text
                        // "展开" is what onClick compares to decide the toggle direction.
                        movieDetailText.setMaxLines(3);
                        movieDetailText.setEllipsize(TextUtils.TruncateAt.END);

                    } else {
                        tvBeGoodAtOpen.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            // With no synopsis, both the synopsis block and its divider are hidden.
            movieDetailRe.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
        }


        // Each missing name hides its own label-and-value pair; if both are missing, the whole
        // cast row goes.
        if (TextUtils.isEmpty(movieBean.getDirector()) && TextUtils.isEmpty(movieBean.getActor())){//演员不显示
            yanyuanLin.setVisibility(View.GONE);

        }else if(!TextUtils.isEmpty(movieBean.getDirector()) && TextUtils.isEmpty(movieBean.getActor())){
            movidaoyanText.setText(movieBean.getDirector());
            zuyanTextShow.setVisibility(View.GONE);
            zuyanText.setVisibility(View.GONE);
        }else if (TextUtils.isEmpty(movieBean.getDirector()) && !TextUtils.isEmpty(movieBean.getActor())){
            movidaoyanText.setVisibility(View.GONE);
            daoyanTextShow.setVisibility(View.GONE);
            zuyanText.setText(movieBean.getActor());
        }else {
            movidaoyanText.setText(movieBean.getDirector());
            zuyanText.setText(movieBean.getActor());
        }

        //剧照
        if (!TextUtils.isEmpty(movieBean.getTrailer_list())){
            listimage = new ArrayList<>();
            if (movieBean.getTrailer_list().contains(",")){
                String[] urls = movieBean.getTrailer_list().split(",");
                // Arrays.asList gives a fixed-size list, so listimage must not be added to after
                // this branch.
                listimage = Arrays.asList(urls);
            }else{
                listimage.add(movieBean.getTrailer_list());
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            juzhaoRecycler.setLayoutManager(linearLayoutManager);
            juzhaoRecycler.addItemDecoration(new SpacesItemDecoration(5));
            // The strip shows at most the first five stills; with 8 URLs the strip has 5, while
            // the all-stills screen still gets all 8 from listimage.
            if(listimage.size()>5){
                movieTrailerListAdapter = new MovieTrailerListAdapter(R.layout.trailer_item_adpter, listimage.subList(0,5),mContext);
            }else{
                movieTrailerListAdapter = new MovieTrailerListAdapter(R.layout.trailer_item_adpter,listimage,mContext);
            }
            juzhaoRecycler.setAdapter(movieTrailerListAdapter);
            movieTrailerListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    ArrayList<String> list = new ArrayList<String>();
                    // The viewer receives the same first-five slice as the strip, so the clicked
                    // position indexes the matching image.
                    list.addAll(listimage.size()>5?listimage.subList(0,5):listimage);
                    PictureConfig config = new PictureConfig.Builder()
                            .setListData(list)//图片的集合
                            .setPosition(position)//图片下标（即当前第几一）
                            .setDownloadPath("pictureviewer")//图片缓存的文件夹
                            .setIsShowNumber(true)//是否需要数字下标
                            .needDownload(true)//是否需要下载功能
                            .setPlacrHolder(R.mipmap.ic_film_placeholder)//占位图
                            .build();
                    ImagePagerActivity.startActivity(MovieDetailActivity.this, config);

                }
            });
        }else{
            // With no stills, the stills section and its divider are hidden.
            viewTwo.setVisibility(View.GONE);
            juzhaoLin.setVisibility(View.GONE);
        }
    }

    private void setListen(){
        // The synopsis text and the expand label share one handler, so tapping either one toggles
        // the synopsis.
        tvBeGoodAtOpen.setOnClickListener(this);
        movieDetailText.setOnClickListener(this);
        quanbujuzhao_text_show.setOnClickListener(this);
        quck_goupiao_text.setOnClickListener(this);
        movieDetailWantLin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.movie_detail_want_lin:
                // Logged-out users are sent to login instead of toggling the want state.
                if (EmptyUtils.isEmpty(SPUtils.getToken())) {
                    readyGo(LoginActivity.class);
                    return;
                }
                wanMovie();
                break;
            case R.id.quanbujuzhao_text_show://全部剧照
                // Before the detail arrives there are no stills to list.
                if (listimage == null) {
                    break;
                }
                // Copied into an ArrayList because the Bundle needs one, and listimage may be a
                // fixed-size Arrays.asList list.
                ArrayList<String> arr = new ArrayList<String>();
                arr.addAll(listimage);
                Bundle bundles = new Bundle();
                bundles.putStringArrayList("list", arr);
                readyGo(TrailerlistActivity.class, bundles);
                break;
            case R.id.quck_goupiao_text:
                Bundle bundle = new Bundle();
                // The quick-buy screen receives the id under the lowercase key "movieid".
                bundle.putString("movieid",movieId);
                readyGo(MoviesCinemaDetailsActivity.class,bundle);
                break;
            case R.id.movie_detail_text:
            case R.id.tv_be_good_at_open://展开
                // The toggle state lives in the label text. Expanding hides the label, so
                // collapsing again is only reachable by tapping the synopsis text, which then
                // takes the else branch.
                if (tvBeGoodAtOpen.getText().toString().equals("展开")){
                    tvBeGoodAtOpen.setText("收起");
                    tvBeGoodAtOpen.setVisibility(View.GONE);
                    movieDetailText.setMaxLines(Integer.MAX_VALUE);
                    movieDetailText.setEllipsize(null);
                }else {
                    tvBeGoodAtOpen.setText("展开");
                    tvBeGoodAtOpen.setVisibility(View.VISIBLE);
                    movieDetailText.setMaxLines(3);
                    movieDetailText.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
        }
    }
    /**
     * Sends the opposite of the current state: "1" sends "2", and anything else sends "1". Because
     * null defaults to "2", a first tap always marks the movie as wanted.
     */
    private void wanMovie(){
        String url = UrlConstant.WANTMOVIE;
        if (status == null){
            status = "2";
        }
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",SPUtils.getToken())
                .addParams("moiveid",movieId)
                .addParams("status",!status.equals("1")?"1":"2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Any response counts as success and its body is not read. From "2", the
                        // icon turns selected and status flips to "1"; from "1", it turns to the
                        // outline icon and status flips to "2". An error leaves both unchanged.
                        if (status.equals("2")) {
                            want_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.xiangkan_select_bg), null, null, null);
                        } else {
                            want_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.xiangkan_xin_bg), null, null, null);
                        }
                        status = !status.equals("1")?"1":"2";

                    }
                });

    }

    /**
     * Puts a right gap of `space` pixels after each stills item except the last; the value 5
     * passed in setView is used as raw pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;

            //最后一个格子不留右边距
            if(parent.getChildPosition(view) == movieTrailerListAdapter.getItemCount()-1){
                outRect.right=0;
            }
        }
    }
}
