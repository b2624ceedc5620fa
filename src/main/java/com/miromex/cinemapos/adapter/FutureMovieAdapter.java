/*
 * Binds the list of upcoming movies, which mixes movie rows and a footer row chosen by each item's
 * type. Type 0 rows show the name, release text, poster and a format badge. The type 1 footer uses
 * its own layout and gets no data bound in convert. Poster loading goes through ImageUtils with
 * the film placeholder.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.bean.HomePageMovie;
import com.miromex.cinemapos.utils.ImageUtils;

import java.util.List;

public class FutureMovieAdapter extends BaseMultiItemQuickAdapter<HomePageMovie, BaseViewHolder> {
    private Context context;
    public FutureMovieAdapter(@Nullable List<HomePageMovie> data,Context context) {
        // Each HomePageMovie's item type picks the layout registered below, so items must report 0
        // or 1.
        super(data);
        // 0：电影条目 1：底部
        addItemType(0, R.layout.item_rv_future);
        addItemType(1, R.layout.foot_future_movie);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageMovie item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_movie_name, item.getName());
                // The release text is the open_time value followed by the suffix, as received.
                helper.setText(R.id.tv_release_time, item.getOpen_time() + "上映");
                ImageView iv_type = helper.getView(R.id.iv_type);
                RoundCornerImageView iv_movie = helper.getView(R.id.iv_movie);

                ImageUtils.loadNetImg(context,item.getBackground_picture(),R.mipmap.ic_film_placeholder,iv_movie);
                // An empty or null show_mark hides the badge. Otherwise the badge is shown and the
                // exact mark string picks the image. A mark matching none of these strings leaves
                // the badge visible with no image set in this call.
                if (!TextUtils.isEmpty(item.getShow_mark())) {
                    iv_type.setVisibility(View.VISIBLE);
                    if (item.getShow_mark().equals("3D"))
                        iv_type.setImageResource(R.drawable.d3);
                    else if (item.getShow_mark().equals("IMAX3D"))
                        iv_type.setImageResource(R.drawable.d3_showmark);
                    else if (item.getShow_mark().equals("3D 中国巨幕"))
                        iv_type.setImageResource(R.drawable.d3_ch_showmark);
                    else if (item.getShow_mark().equals("2D 中国巨幕"))
                        iv_type.setImageResource(R.drawable.d2_ch_showmark);
                    else if (item.getShow_mark().equals("2D IMAX"))
                        iv_type.setImageResource(R.drawable.d2_showmark);
                    else if (item.getShow_mark().equals("2D"))
                        iv_type.setImageResource(R.drawable.d2);
                } else {
                    iv_type.setVisibility(View.GONE);
                }
                break;
            // Footer rows and any other type bind nothing here.
            default:
                break;

        }
    }

}
