/*
 * Binds one showtime of a cinema's schedule: the feature time, the language and screen type joined
 * with no separator, and the price.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.MoviesCinemaListBean;

import java.util.List;

public class MovieCinemaSchoudItemAdapter extends BaseQuickAdapter<MoviesCinemaListBean.CinemasBean.ScheduleBean,BaseViewHolder>{
        private  Context context;
    public MovieCinemaSchoudItemAdapter(int layoutResId, @Nullable List<MoviesCinemaListBean.CinemasBean.ScheduleBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  MoviesCinemaListBean.CinemasBean.ScheduleBean item) {
        helper.setText(R.id.open_time,item.getFeature_time());
        helper.setText(R.id.movie_type,item.getLanguage()+item.getScreen_type());
        double mon=item.getShow_price();
        // A price with no fractional part is shown without decimals: 45.0 gives "45" through the
        // int cast, while 45.5 stays "45.5".
        if((mon%1)==0){
            helper.setText(R.id.movie_price,(int)mon+"");
        }else {
            helper.setText(R.id.movie_price, mon + "");
        }

    }
}
