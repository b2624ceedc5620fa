/*
 * Binds each movie to a row with its poster loaded through Glide, its name and release time, and,
 * when present, its like count, director and actor.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.WantMovieBean;
import com.miromex.cinemapos.utils.EmptyUtils;

import java.util.List;

/**
 * Rows of movies users want to see. Each optional field shows only when it is non-empty, else its
 * view is gone (also in a row reused from another movie).
 */
public class WantMovieItemListAdapter extends BaseQuickAdapter<WantMovieBean.ListBean.MoviesBean,BaseViewHolder>{
    /**
     * Glide ties each image load to this context's lifecycle.
     */
    Context context;
    public WantMovieItemListAdapter(int layoutResId, @Nullable List<WantMovieBean.ListBean.MoviesBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WantMovieBean.ListBean.MoviesBean item) {
        ImageView imageView=helper.getView(R.id.movie_img);
        // Glide drops any earlier load on a reused ImageView and shows the placeholder until this
        // bitmap arrives, so a row never keeps another movie's poster.
        Glide.with(context).load(item.getBannerVsmallUrl()).asBitmap().placeholder(R.mipmap.ic_film_placeholder).into(imageView);
        helper.setText(R.id.movie_nam,item.getName());
        // Release time has no empty check, unlike the fields below, so its label always shows.
        helper.setText(R.id.time_text,"上映时间："+item.getOpen_time());
        // An empty like count hides the whole score_lin group, not only the count text.
        if (!EmptyUtils.isEmpty(item.getLike_num())){
            helper.setText(R.id.want_like_num,item.getLike_num()+"人");
            helper.setGone(R.id.score_lin,true);
        }else {
            helper.setGone(R.id.score_lin,false);
        }
        if (!EmptyUtils.isEmpty(item.getDirector())){
            helper.setText(R.id.director_text,"导演："+item.getDirector());
            helper.setGone(R.id.director_text,true);
        }else {
            helper.setGone(R.id.director_text,false);
        }
        if (!EmptyUtils.isEmpty(item.getActor())){
            helper.setText(R.id.actor_text,"主演："+item.getActor());
            helper.setGone(R.id.actor_text,true);
        }else {
            helper.setGone(R.id.actor_text,false);
        }

    }
}
