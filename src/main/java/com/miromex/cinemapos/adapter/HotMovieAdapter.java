/*
 * Binds the now-showing movie list, which mixes movie rows and a footer row chosen by each item's
 * type. A type 0 row shows the name, poster, optional audience score, a sale-status icon and a
 * format badge. Tapping its poster opens MovieDetailActivity for that movie. A type 1 footer shows
 * a count from the item's size followed by a suffix. The context passed in is used both to load
 * images and to start the detail activity.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.liuzhuang.rcimageview.RoundCornerImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.MovieDetailActivity;
import com.miromex.cinemapos.bean.HomePageMovie;
import com.miromex.cinemapos.utils.ImageUtils;

import java.util.List;

public class HotMovieAdapter extends BaseMultiItemQuickAdapter<HomePageMovie, BaseViewHolder> {
    private Context context;

    public HotMovieAdapter(@Nullable List<HomePageMovie> data, Context context) {
        // Each item's type picks the layout registered below: 0 is a movie row and 1 is the
        // footer.
        super(data);
        // 0：电影条目 1：底部
        addItemType(0, R.layout.item_rv_hot_show);
        addItemType(1, R.layout.foot_hot_movie);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final HomePageMovie item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_movie_name, item.getName());
                TextView tv_score = helper.getView(R.id.tv_score);
                ImageView iv_type = helper.getView(R.id.iv_type);
                //saleType 1：购票 2：预售 3：想看
                ImageView iv_status = helper.getView(R.id.iv_status);
                RoundCornerImageView iv_movie = helper.getView(R.id.iv_movie);
                ImageUtils.loadNetImg(context,item.getBackground_picture(),R.mipmap.ic_film_placeholder,iv_movie);
                // A score of exactly 0.0 hides the score text. Any other value is shown after the
                // label, for example 8.5 gives the label followed by "8.5".
                if (item.getScore() != 0.0) {
                    tv_score.setVisibility(View.VISIBLE);
                    tv_score.setText("观众评分" + item.getScore());
                } else {
                    tv_score.setVisibility(View.GONE);
                }
                // A saleType outside 1 to 3 sets no icon here, so the view keeps the image it
                // already had.
                if (item.getSaleType() == 1) {
                    iv_status.setImageResource(R.drawable.goupiao_bg);
                } else if (item.getSaleType() == 2) {
                    iv_status.setImageResource(R.drawable.yushou_showmark);
                } else if (item.getSaleType() == 3) {
                    iv_status.setImageResource(R.drawable.xiangkan_bg);
                }
                // Empty show_mark hides the badge; otherwise the exact string picks the image, and
                // an unmatched mark leaves the badge visible with no image set here.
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
                // The listener is set again on every bind, so a recycled view always opens the
                // movie it currently shows.
                iv_movie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MovieDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The id is sent as a String under "movieId", the same key
                        // WantMovieListActivity uses for this activity.
                        bundle.putString("movieId",""+item.getId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });


                break;
            case 1:
                // Only the footer reads size, so its number is the item's size value followed by
                // the suffix.
                helper.setText(R.id.tv_num, item.getSize() + "部");
                break;
        }
    }
}
