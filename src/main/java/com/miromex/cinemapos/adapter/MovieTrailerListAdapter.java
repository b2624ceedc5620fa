/*
 * Binds a list of image URL strings to rows of the given layout, loading each URL into the row's
 * ImageView with Glide.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miromex.cinemapos.R;

import java.util.List;

/**
 * 电影剧照适配器. Each item is an image URL shown in the ImageView R.id.iv of the given layout.
 */
public class MovieTrailerListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public MovieTrailerListAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv);
        // Glide works through the stored context. into() replaces any load still pending on a
        // recycled ImageView. The placeholder shows until the image arrives, then centerCrop fills
        // the view and crops whatever overflows.
        Glide.with(context).load(item).placeholder(R.mipmap.ic_film_placeholder).centerCrop().into(iv);
    }
}
