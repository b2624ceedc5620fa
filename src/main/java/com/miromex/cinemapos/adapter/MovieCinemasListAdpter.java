/*
 * Lists the cinemas showing a movie; each row has name, lowest price, address, distance, a
 * promotion mark and a horizontal strip of showtimes. setActiviteData fills the promotion state
 * (`all` and the `cinemas` id list) and setDataTime stores the chosen date; both redraw the list,
 * and convert reads the new values. Tapping a showtime checks first for a token, then for a stored
 * phone number, and opens SeatActivity only when both are present. Without a phone,
 * getWeChatUserInfo fetches the user's profile and forwards it to BinDingMobileActivity for
 * binding.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.BinDingMobileActivity;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.LoginByMobileActivity;
import com.miromex.cinemapos.activity.SeatActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.ActiveCinemaBean;
import com.miromex.cinemapos.bean.MoviesCinemaListBean;
import com.miromex.cinemapos.bean.UserInfoBean;
import com.miromex.cinemapos.bean.WeiXinInfo;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MovieCinemasListAdpter extends BaseQuickAdapter<MoviesCinemaListBean.CinemasBean, BaseViewHolder> {
    private Context context;
    /**
     * Holds the date text from setDataTime, which is passed to SeatActivity as "datatime". It is
     * null until setDataTime is first called.
     */
    private  String data;
    private List<ActiveCinemaBean> activeCinemaBeans;
    private  boolean all=false;
    /**
     * Promoted cinema ids as strings, compared against each cinema id turned into text.
     */
    private List<String> cinemas=new ArrayList<>();
    public MovieCinemasListAdpter(int layoutResId, @Nullable List<MoviesCinemaListBean.CinemasBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    public void setDataTime(String str){
        this.data=str;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, final MoviesCinemaListBean.CinemasBean item) {
        // BaseViewHolder.setGone(id, true) makes the view visible, and false hides it.
        if(all){
            helper.setGone(R.id.text_cienam_tehui,true);
        }else{
            if(cinemas.contains(""+item.getId())){
                helper.setGone(R.id.text_cienam_tehui,true);
            }else{
                helper.setGone(R.id.text_cienam_tehui,false);
            }
        }
        helper.setText(R.id.text_cienam_name,item.getName());
        // A whole lowest price drops its decimal part: 30.0 shows "30", while 30.5 shows "30.5".
        if((item.getMinPrice()%1)==0){
            helper.setText(R.id.text_cinema_movie_price,(int)item.getMinPrice()+"");
        }else {
            helper.setText(R.id.text_cinema_movie_price,item.getMinPrice()+"");
        }
        helper.setText(R.id.text_cienam_adress,item.getAddress());
        helper.setText(R.id.text_cienam_juli,item.getDistance()+"km");
        // A fresh layout manager and schedule adapter are built on each bind, so a recycled row
        // always shows this cinema's own schedule list.
        RecyclerView recyclerView=helper.getView(R.id.movie_cinema_sch);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final MovieCinemaSchoudItemAdapter movieCinemaSchoudItemAdapter=new MovieCinemaSchoudItemAdapter(R.layout.item_movie_cinema_schoud_adapter,item.getSchedule(),context);
        recyclerView.setAdapter(movieCinemaSchoudItemAdapter);
        movieCinemaSchoudItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a token the user is sent to LoginByMobileActivity with type "seat", and
                // no seat page opens.
                if (EmptyUtils.isEmpty(SPUtils.getToken())) {
                    Intent intent = new Intent(mContext, LoginByMobileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "seat");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    return;
                }
                //未绑定手机号时，获取微信信息并跳转绑定手机
                if (EmptyUtils.isEmpty(SPUtils.getString(mContext, "phone", ""))) {
                    getWeChatUserInfo();
                    return;
                }
                    // The inner adapter's position indexes this cinema's schedule list, so the
                    // chosen showtime and its movie id come from the same entry.
                    Intent intent = new Intent(context, SeatActivity.class);
                    intent.putExtra("cinemasbean", (Serializable)item.getSchedule().get(position));
                    intent.putExtra("tag", "cinema");
                    intent.putExtra("cinema_name", item.getName());
                    intent.putExtra("movie_name", item.getMovie_name());
                    intent.putExtra("datatime", data);
                    intent.putExtra("cinema_id", "" + item.getId());
                    intent.putExtra("movie_id", "" + item.getSchedule().get(position).getMovie_id());
                    context.startActivity(intent);
            }
        });
        // Only the cinema whose index in getData() equals getItemCount() minus two hides linview;
        // every other row shows it. E.g. with a count of 6, the cinema at index 4 hides it.
        // indexOf returns the first equal item, so equal duplicates share one index.
        if(getData().indexOf(item)==getItemCount()-2){
            helper.setGone(R.id.linview,false);
        }else {
            helper.setGone(R.id.linview,true);
        }
    }
    /**
         * 获取用户微信信息
         */
        private void getWeChatUserInfo() {
            String url = UrlConstant.USERINOF;
            // Sends a GET to the user-info URL with the stored token as the "token" header. A
            // network failure only shows a toast.
            OkHttpUtils
                    .get()
                    .url(url)
                    .addHeader("token", SPUtils.getString(mContext, "token", ""))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.toastShow(mContext, "网络连接异常");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                // A null result from parsing ends the callback with no message.
                                UserInfoBean userInfoBean = GsonUtil.fromJson(response, UserInfoBean.class);
                                if (userInfoBean == null) {
                                    return;
                                }
                                // An expired token or result code 4000 sends the user to
                                // LoginActivity. Any other code except 1 stops silently.
                                if (userInfoBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    return;
                                }
                                if (userInfoBean.getResultCode() == 4000) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                    return;
                                }
                                if (userInfoBean.getResultCode() != 1) {
                                    return;
                                }
                                // On result code 1, the profile's nickname, head image URL, open
                                // id and union id are copied into a WeiXinInfo. It is then handed
                                // to BinDingMobileActivity under "weiXinInfo".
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

        /**
         * Rebuilds the promoted cinema ids and `all`. A NOT_IN rule sets `all`, which marks every
         * cinema. An IN rule adds its cinema ids, and a failure while adding is logged and that
         * rule skipped. A null list is ignored; an empty list clears the marks.
         */
        public void setActiviteData(List<ActiveCinemaBean> activeBeans){
            if(activeBeans!=null){
            this.activeCinemaBeans=activeBeans;
            cinemas.clear();
            all=false;
            if(activeBeans.size()>0){
                for (int i=0;i<activeBeans.size();i++){
                    // Rules are read in order, and once `all` is set it stays set. Operands other
                    // than NOT_IN and IN add nothing. Ids repeated across rules may be added
                    // twice, which does not change the contains checks.
                    if(activeBeans.get(i).getOperand().equals("NOT_IN")){
                        all=true;
                    }else if(activeBeans.get(i).getOperand().equals("IN")){
                        try {
                            cinemas.addAll(activeBeans.get(i).getCinemas());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
        }

}
