/*
 * Shows a paged cinema list with an advertising banner as its header, a region filter popup, a
 * sort popup and a name search box. Each new query (refresh, retry, region, sort, search or the
 * refreshCinema event) sets page to 1 and clears cinemas before calling setCinmeaData. Load-more
 * only increments page, so results are appended to the same list. cinemas is the list the adapter
 * was built with, so the adapter and the fetch share it. The chosen region is stored in SPUtils
 * under "region_name" and read again on every fetch. The region popup and the region tab's click
 * handler exist only after getRegion gets a non-empty answer.
 */
package com.miromex.cinemapos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.CinemaMovieDeatilsActivity;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.activity.MoviesCinemaDetailsActivity;
import com.miromex.cinemapos.activity.WebInteractionActivity;
import com.miromex.cinemapos.adapter.CinemaItemListAdapter;
import com.miromex.cinemapos.adapter.RegionNameAdapter;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.bean.Advertising;
import com.miromex.cinemapos.bean.Cinema;
import com.miromex.cinemapos.utils.DimensUtils;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.BannerLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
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

import razerdp.basepopup.BasePopupWindow;

/**
 * The fragment is its own pull listener (onRefresh/onLoadmore) and its own search-key listener
 * (onEditorAction) for the text box.
 */
public class CinemaFragment extends BaseFragment implements SpringView.OnFreshListener, View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Page numbers start at 1. Refresh, retry, the refreshCinema event and every new query
     * (region, sort, search) reset it to 1, and load-more increments it.
     */
    private int page = 1;
    private TextView textQuyu;
    private TextView textPaixu;
    private ImageView quyuImage;
    private LinearLayout linQuyu;
    private ImageView paixuImage;
    private LinearLayout paixuLin;
    /**
     * This animation and dismissArrowAnima are each one instance, shared by the region arrow and
     * the sort arrow.
     */
    private RotateAnimation showArrowAnima;
    private RotateAnimation dismissArrowAnima;
    /**
     * Stays null until the first non-empty region response, and is replaced by a new popup on each
     * later one.
     */
    private SlideFromTopPopup mSlideFromTopPopup;
    private PaixuFromTopPopup paixuFromTopPopup;
    private EditText cinmeEt;
    private RecyclerView cinemaRy;
    private SpringView sv_cinema;
    /**
     * The adapter holds this same list object. Clearing or appending here changes the adapter's
     * data without any copy being made.
     */
    private List<Cinema> cinemas=new ArrayList<>();
    /**
     * Rebuilt by getRegion with "所有区域" at index 0 as the all-regions entry, followed by the
     * server's region names in order.
     */
    private List<String> region_list=new ArrayList<>();
    private LinearLayout head_lin;
    /**
     * Sort flag sent as "flagid". The sort popup sets "1" with the label 离我最近 (nearest) and "2"
     * with 价格最低 (lowest price). It is not reset by refresh or by the refreshCinema event.
     */
    private String flagid="1";
    /**
     * An empty string means no name filter. It is set from the search box and cleared again when a
     * search finds nothing or refreshCinema arrives.
     */
    private String cinemaName="";
    private CinemaItemListAdapter cinemaItemListAdapter;
    /**
     * Lives inside the header view added to the adapter in initView, so it scrolls as the list's
     * first row.
     */
    private BannerLayout banner;

    /**
     * 沉浸式状态栏
     */
    protected ImmersionBar immersionBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_cinema, null);
        // initView must run before the fetches below, because setCinmeaData uses the adapter and
        // sv_cinema that initView creates.
        initView(view);
        // The retry action on the error view does the same as a pull-down refresh: it goes back to
        // page 1 with an empty list and reissues the list, banner and region requests.
        initErrorAndLoading(view, new OnErrorListener() {
            @Override
            public void onClick() {
                page=1;
                cinemas.clear();
                setCinmeaData(cinemaName,flagid);
                getRegion();
                setData();
            }
        });
        // The loading view stays up until a list response arrives: hideErrorAndLoading in
        // setCinmeaData's onResponse removes it, and onError replaces it with the error view.
        showLoading();
        setCinmeaData(cinemaName,flagid);
        setData();
        getRegion();
        setListen();


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives posts for the whole
        // life of the fragment, including while it is hidden.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    private void setListen() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Applies the same status bar colour, dark font and fitsSystemWindows setup as onCreate
        // again, whenever the hidden state changes in either direction.
        super.onHiddenChanged(hidden);
        if (immersionBar != null) {
            immersionBar.statusBarColor(R.color.main_bg);
        }
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }


    /**
     * Region picker, shown as a 4-column grid of region_list that slides down from the top,
     * anchored below head_lin.
     */
    class SlideFromTopPopup extends BasePopupWindow {

        public SlideFromTopPopup(Activity context, List<String> list) {
            super(context);


            setBackPressEnable(false);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.regionname_recycler);
            View  view =  findViewById(R.id.dismiss_view);
            // The adapter receives the stored region name so it can mark the current choice when
            // the popup first draws.
            RegionNameAdapter regionNameAdapter=new RegionNameAdapter(R.layout.item_pop_region_name,list,mContext,SPUtils.getString(mContext, "region_name", ""));
            GridLayoutManager layoutManage = new GridLayoutManager(mContext, 4);
            recyclerView.setLayoutManager(layoutManage);
            recyclerView.setAdapter(regionNameAdapter);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSlideFromTopPopup.dismiss();
                }
            });

            regionNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {



                    // Restyles each cell so only the tapped one has the red selected look and the
                    // rest return to grey. It reads the cells through adapter.getViewByPosition on
                    // this recycler.
                    for (int i=0;i<list.size();i++){
                       TextView textView= (TextView) adapter.getViewByPosition(recyclerView, i, R.id.regionName);
                       if (i==position){
                           textView.setTextColor(Color.parseColor("#ff0000"));
                           textView.setBackgroundResource(R.drawable.shap_region_selected);
                       }else {
                           textView.setTextColor(Color.parseColor("#999999"));
                           textView.setBackgroundResource(R.drawable.shape_region_name);
                       }
                    }
                    String regionname=list.get(position);
                    textQuyu.setText(regionname);
                    mSlideFromTopPopup.dismiss();
                    page=1;
                    cinemas.clear();
                    // The "所有区域" entry is stored as "", so setCinmeaData then sends an empty
                    // regionName and the list is not filtered by region.
                    if (regionname.equals("所有区域")){
                        SPUtils.putString(mContext, "region_name","");
                    }else {
                        SPUtils.putString(mContext, "region_name", regionname);
                    }

                    // The progress dialog shown here is closed by hideDialog in both of
                    // setCinmeaData's callbacks.
                    showDialog();
                    setCinmeaData(cinemaName,flagid);

                }
            });
        }

        @Override
        protected Animation initShowAnimation() {
            // Slides in from 350dp above its resting place over 450 ms. Overshoot tension 1
            // carries it slightly past the end before it settles.
            TranslateAnimation  translateAnimation = new TranslateAnimation(0, 0,  -DimensUtils.dipToPx(getContext(), 350), 0);
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(1));
            return translateAnimation;
        }

        @Override
        public View getClickToDismissView() {
            return getPopupWindowView();
        }

        @Override
        protected Animation initExitAnimation() {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,  0,  -DimensUtils.dipToPx(getContext(), 350));
            translateAnimation.setDuration(450);
            // With tension -4 the curve (t-1)²·(-3t-1)+1 first falls to about -0.053 at t≈0.11, so
            // the panel moves roughly 18dp downward before it slides 350dp up.
            translateAnimation.setInterpolator(new OvershootInterpolator(-4));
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
     * Sort picker with two options, built once in initView because it needs no server data.
     */
    class PaixuFromTopPopup extends BasePopupWindow {

        public PaixuFromTopPopup(Activity context) {
            super(context);


            setBackPressEnable(false);
            TextView textdis= (TextView) findViewById(R.id.dic_texe);
            TextView textprice = (TextView) findViewById(R.id.price_text);
            textdis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option resets to page 1 with an empty list, closes the popup, refetches
                    // with its flag and then updates the tab label.
                    flagid="1";
                    page=1;
                    cinemas.clear();
                    paixuFromTopPopup.dismiss();
                    setCinmeaData(cinemaName,flagid);
                    textPaixu.setText("离我最近");
                    showDialog();


                }
            });
            textprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flagid="2";
                    page=1;
                    cinemas.clear();
                    paixuFromTopPopup.dismiss();
                    setCinmeaData(cinemaName,flagid);
                    textPaixu.setText("价格最低");
                    showDialog();


                }
            });

            // Tapping the area outside the options closes the popup without changing the sort.
            findViewById(R.id.dismiss_paixu_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paixuFromTopPopup.dismiss();
                }
            });

        }

        @Override
        protected Animation initShowAnimation() {
            TranslateAnimation  translateAnimation = new TranslateAnimation(0, 0,  -DimensUtils.dipToPx(getContext(),350), 0);
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(1));
            return translateAnimation;
        }

        @Override
        public View getClickToDismissView() {
            return getPopupWindowView();
        }

        @Override
        protected Animation initExitAnimation() {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,  0,  -DimensUtils.dipToPx(getContext(), 350));
            translateAnimation.setDuration(450);
            translateAnimation.setInterpolator(new OvershootInterpolator(-4));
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

    /**
     * Before the region popup closes, the region arrow is rotated back; whether the dismissal goes
     * ahead is left to the base listener's result.
     */
    private BasePopupWindow.OnDismissListener onDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public boolean onBeforeDismiss() {
            startDismissArrowAnima();
            return super.onBeforeDismiss();
        }

        @Override
        public void onDismiss() {

        }

    };

    /**
     * Same as onDismissListener, but for the sort popup and its arrow.
     */
    private BasePopupWindow.OnDismissListener pauxuonDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public boolean onBeforeDismiss() {
            starpaixutDismissArrowAnima();
            return super.onBeforeDismiss();
        }

        @Override
        public void onDismiss() {

        }

    };

    private void startShowArrowAnima() {
        // clearAnimation drops any rotation still running, so the next one starts from its own
        // start angle instead of conflicting with the old one.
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
     * Built only once. It turns the arrow 0→180° about its centre in 450 ms. setFillAfter keeps
     * the arrow flipped after the animation ends, until the dismiss animation turns it back.
     */
    private void buildShowArrowAnima() {
        if (showArrowAnima != null) return;
        showArrowAnima = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showArrowAnima.setDuration(450);
        showArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        showArrowAnima.setFillAfter(true);
    }

    /**
     * The reverse of showArrowAnima: 180→0°, same length and centre, and it also keeps its end
     * state.
     */
    private void buildDismissArrowAnima() {
        if (dismissArrowAnima != null) return;
        dismissArrowAnima = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        dismissArrowAnima.setDuration(450);
        dismissArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissArrowAnima.setFillAfter(true);

    }

    /**
     * Loads the banner by posting page=cinema to the advertising endpoint. A non-empty array fills
     * the banner and sets its click routing. An empty array hides the banner. Network errors are
     * only logged.
     */
    private void setData() {

        OkHttpUtils.post()
                .url(UrlConstant.ADVERTISING)
                .addParams("page","cinema")
                .build()
                .execute(new StringCallback()
                {

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        LogUtils.i("error",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {

                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            if (jsonArray.length()>0){

                                // advertisings and imgs are filled in the same loop and order, so
                                // banner position i matches advertisings.get(i). For example,
                                // tapping the second image opens the second record.
                                final List<Advertising> advertisings=new ArrayList<>();
                                List<String> imgs=new ArrayList<>();
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    Advertising advertising= GsonUtil.fromJson(jsonObject.toString(), Advertising.class);
                                    advertisings.add(advertising);
                                    imgs.add(jsonObject.optString("image_back"));
                                }

                                if (banner!=null){
                                    banner.setViewUrls(imgs,null);
                                    banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            Bundle bd = new Bundle();
                                            // Routing depends on go_type: "h5" opens the url in
                                            // the web page, "movie" passes go_id as "movieId",
                                            // "cinema" passes go_id under the key "movieid", and
                                            // "index" posts a RefreshEvent "gomovie". Any other
                                            // type does nothing.
                                            if (advertisings.get(position).getGo_type().equals("h5")){
                                                bd.putString("url", advertisings.get(position).getUrl());
                                                readyGo(WebInteractionActivity.class, bd);
                                                return;
                                            }
                                            if (advertisings.get(position).getGo_type().equals("movie")){
                                                bd.putString("movieId", advertisings.get(position).getGo_id());
                                                readyGo(MovieDetailActivity.class, bd);
                                                return;
                                            }
                                            if (advertisings.get(position).getGo_type().equals("cinema")){
                                                bd.putString("movieid", advertisings.get(position).getGo_id());
                                                readyGo(MoviesCinemaDetailsActivity.class, bd);
                                                return;
                                            }
                                            if (advertisings.get(position).getGo_type().equals("index")){
                                                EventBus.getDefault().post(new RefreshEvent("gomovie"));
                                                return;
                                            }
                                        }
                                    });
                                }

                            }else {
                                banner.setVisibility(View.GONE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fetches one page using the field page, the stored city, coordinates and region, the sort
     * flag and the name. If prefs are empty, cityId falls back to "3", coordinates to "0" and
     * region to "" (all).
     */
    private void setCinmeaData(final String cinemaname, final String flagid) {

        // A caller that starts over has just cleared cinemas, the adapter's own list: the adapter
        // is told now, so no row is left on screen (or tapped) that the list no longer holds.
        cinemaItemListAdapter.notifyDataSetChanged();
        // Example: after two load-mores with no stored prefs, the price sort and no search, this
        // sends page=3, cityId=3, longitude=0, latitude=0, flagid=2, regionName="" and
        // cinemaName="".
        Map<String, String> params = new HashMap<>();
        params.put("page",page+"");
        params.put("cityId", SPUtils.getString(mContext, "city_id","3"));
        params.put("longitude",SPUtils.getString(mContext, "longitude","0"));
        params.put("latitude",SPUtils.getString(mContext, "latitude","0"));
        params.put("flagid",flagid);
        params.put("regionName",SPUtils.getString(mContext,"region_name",""));
        params.put("cinemaName",cinemaname);
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(UrlConstant.CINEMASLIST).params(params).build().execute(new StringCallback() {
            // On failure the error view replaces the content and the pull spinners and dialog are
            // stopped. page is left unchanged, so after a failed load-more it keeps its
            // incremented value.
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("error", e.toString());
                showError();
                sv_cinema.onFinishFreshAndLoad();
                hideDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // Loading, dialog and spinners are all ended before parsing, so they also end when
                // the JSON below throws.
                hideErrorAndLoading();
                hideDialog();
                sv_cinema.onFinishFreshAndLoad();
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    if (jsonArray.length()>0){
                        // Rows are read with opt* getters, so a missing key gives 0 for id, "" for
                        // text, and NaN for distance and minPrice instead of an exception.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Cinema item = new Cinema();
                            item.setId(jsonObject.optInt("id"));
                            item.setName(jsonObject.optString("name"));
                            item.setAddress(jsonObject.optString("address"));
                            item.setDistance(jsonObject.optDouble("distance"));
                            item.setLatitude(jsonObject.optString("latitude"));
                            item.setLongitude(jsonObject.optString("longitude"));
                            item.setMinPrice(jsonObject.optDouble("minPrice"));
                            cinemas.add(item);
                        }
                        // The new rows were appended to the adapter's own list. Passing the same
                        // list back makes the adapter redraw, header included.
                        cinemaItemListAdapter.setNewData(cinemas);
                    }else {
                        // An empty page only prompts when a name search was active and nothing
                        // at all was found. An empty load-more page changes nothing, and page
                        // keeps its incremented value.
                        if (!EmptyUtils.isEmpty(cinemaname) && cinemas.isEmpty()){
                            // The search state is cleared before the dialog opens, so its button
                            // reloads page 1 without a name filter.
                            cinmeEt.setText("");
                            cinmeEt.clearFocus();
                            cinmeEt.setFocusable(false);
                            cinmeEt.setFocusableInTouchMode(false);
                            cinemaName="";
                            showDialogTwo(mContext, "没有找到合适的影院…", "", "我知道了", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  page=1;
                                  cinemas.clear();
                                  setCinmeaData(cinemaName,flagid);
                                }
                            },null);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Pull-down refresh starts the list again from page 1 and also reloads the banner and the
        // region list.
        page=1;
        cinemas.clear();
        setCinmeaData(cinemaName,flagid);
        setData();
        getRegion();
    }

    @Override
    public void onLoadmore() {
        // Keeps the current rows and asks for the next page. setCinmeaData appends whatever comes
        // back.
        page++;
        setCinmeaData(cinemaName,flagid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Delivered on the main thread, so the views can be touched directly. Only the "refreshCinema"
     * message is handled; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (event.getMsg().equals("refreshCinema")){
            page=1;
            cinemas.clear();
            // Resets the region to all, both in prefs and on the tab, and clears the search box
            // and name. The sort flag is kept, and then all three requests are reissued.
            SPUtils.putString(mContext, "region_name", "");
            textQuyu.setText("所有区域");
            cinmeEt.setText("");
            cinmeEt.clearFocus();
            cinmeEt.setFocusable(false);
            cinmeEt.setFocusableInTouchMode(false);
            cinemaName="";
            setCinmeaData(cinemaName,flagid);
            setData();
            getRegion();
        }

    }


    private void initView(View view) {
        textQuyu =  view.findViewById(R.id.text_quyu);
        textPaixu =  view.findViewById(R.id.text_paixu);
        cinmeEt =  view.findViewById(R.id.cinme_et);
        cinemaRy =  view.findViewById(R.id.cinema_ry);
        linQuyu =  view.findViewById(R.id.lin_quyu);
        quyuImage =  view.findViewById(R.id.quyu_image);
        paixuLin =  view.findViewById(R.id.paixu_lin);
        head_lin =  view.findViewById(R.id.head_lin);

        paixuImage =  view.findViewById(R.id.paixu_image);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cinemaRy.setLayoutManager(linearLayoutManager);
        cinemaRy.addItemDecoration(new MyItemDecoration());
        // Built on the cinemas list itself, which is what lets setCinmeaData and the query
        // handlers change the shown data by changing that list.
        cinemaItemListAdapter = new CinemaItemListAdapter(
              R.layout.cinema_item_adapter,  cinemas,mContext);
        cinemaRy.setAdapter(cinemaItemListAdapter);
        // The banner layout goes in as an adapter header, so it sits above the first cinema row
        // and scrolls with the list.
        View bannerlin = View.inflate(mContext, R.layout.cinema_list_head, null);
      banner=bannerlin.findViewById(R.id.banner);
        cinemaItemListAdapter.addHeaderView(bannerlin);

        cinemaItemListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle=new Bundle();
                // The cinema's integer id is passed as a string under "cinema_id".
                bundle.putString("cinema_id",""+cinemas.get(position).getId());
                readyGo(CinemaMovieDeatilsActivity.class,bundle);
            }
        });


        sv_cinema =  view.findViewById(R.id.sv_cinema);
        sv_cinema.setHeader(new AliHeader(mContext,true));
        sv_cinema.setFooter(new AliFooter(mContext,true));
        sv_cinema.setType(SpringView.Type.FOLLOW);
        // Pulling down calls onRefresh and pulling up calls onLoadmore. In the FOLLOW type the
        // header and footer move with the content.
        sv_cinema.setListener(this);

        // Both arrow animations must exist before any popup can open, because the show and dismiss
        // helpers start them without a null check.
        buildShowArrowAnima();
        buildDismissArrowAnima();

        // Restores the region label from prefs when one was stored. Otherwise the tab keeps the
        // text from the layout.
        if (!TextUtils.isEmpty(SPUtils.getString(mContext, "region_name", ""))){
            textQuyu.setText(SPUtils.getString(mContext, "region_name", ""));
        }

       paixuFromTopPopup= new PaixuFromTopPopup(getActivity());
        paixuFromTopPopup.setOnDismissListener(pauxuonDismissListener);
        paixuFromTopPopup.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
            @Override
            public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                // only show when anchored to a view
                return anchorView != null;
            }
        });
        paixuLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns only when the popup is closed. A tap while it is open still
                // calls showPopupWindow, but does not turn the arrow again.
                if (!paixuFromTopPopup.isShowing()) {
                    startpaixuShowArrowAnima();
                }

                paixuFromTopPopup.showPopupWindow(head_lin);
            }
        });


        // The box is made unfocusable on scroll and after searches. A touch makes it focusable
        // again, and returning false lets the EditText handle the touch as usual, so it takes
        // focus and can bring up the keyboard.
        cinmeEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cinmeEt.setFocusable(true);
                cinmeEt.setFocusableInTouchMode(true);
                return false;
            }
        });

        cinmeEt.setOnEditorActionListener(this);

        // Any scroll, both on a state change and on every scroll step, hides the keyboard and
        // makes the search box unfocusable again until it is touched.
        cinemaRy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                InputMethodManager imm = (InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cinmeEt.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                cinmeEt.clearFocus();
                cinmeEt.setFocusable(false);
                cinmeEt.setFocusableInTouchMode(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                InputMethodManager imm = (InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cinmeEt.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                cinmeEt.clearFocus();
                cinmeEt.setFocusable(false);
                cinmeEt.setFocusableInTouchMode(false);
            }
        });




    }

    /**
     * Asks for the regions of the stored city (default "3"). A non-empty answer rebuilds
     * region_list, builds a new region popup and only then attaches the region tab's click
     * handler. An empty answer leaves the earlier list and popup in place.
     */
    private void getRegion() {
        OkHttpUtils
                .get()
                .url(UrlConstant.REGIONLIST)
                .addParams("city_id", SPUtils.getString(mContext, "city_id","3"))
                .build()
                .execute(new StringCallback()
                {

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        LogUtils.i("error",e.toString());
                        // A failed region request also shows the shared error view, even if the
                        // cinema list itself loaded.
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            if (jsonArray.length()>0){
                                region_list.clear();
                                region_list.add("所有区域");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    region_list.add(jsonObject.optString("regionName"));
                                }
                                // A new popup is made for each successful response, with the tab's
                                // listener set again so it always opens the latest one.
                                mSlideFromTopPopup = new SlideFromTopPopup(getActivity(),region_list);
                                mSlideFromTopPopup.setOnDismissListener(onDismissListener);
                                mSlideFromTopPopup.setOnBeforeShowCallback(new BasePopupWindow.OnBeforeShowCallback() {
                                    @Override
                                    public boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima) {
                                        // only show when anchored to a view
                                        return anchorView != null;
                                    }
                                });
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

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a search, and returning true consumes it.
            // Other actions return false and go on to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) cinmeEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                showDialog();
                // An empty box gives cinemaName "", which is the same as no filter. In that case
                // an empty result does not bring up the nothing-found prompt.
                cinemaName=v.getText().toString();
                page=1;
                cinemas.clear();
                setCinmeaData(cinemaName,flagid);
                return true;
            }
        return false;
    }

    /**
     * Adds a 1px bottom gap to every child of the list, including the banner header row.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 1px gap below every item
            outRect.set(0, 0, 0, 1);
        }
    }
}
