/*
 * Supplies poster images for a cover-flow style list. setData replaces a private copy of the movie
 * list. getView inflates or reuses a row, loads the movie's small banner URL with Glide and a
 * placeholder, and records the image view's layout size. getWidth and getHeight then report that
 * size to callers.
 */
package com.miromex.cinemapos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.adapter.common.CommonViewHolder;
import com.miromex.cinemapos.bean.CinemaMoviesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影封面Banner的Adapter
 */

public class FilmCoverFlowAdapter extends BaseAdapter {
    /**
     * A private list that setData copies into, so later changes to the caller's list do not affect
     * the adapter.
     */
    private List<CinemaMoviesBean> filmsList = new ArrayList<>();
    private Context context;
    /**
     * Both sizes stay 0 until getView has run at least once, then hold the values from the most
     * recently bound row.
     */
    private int width = 0;// Item的宽度
    private int height = 0;// Item的高度
    public FilmCoverFlowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CinemaMoviesBean> filmsList) {
        // A null argument is ignored, so the current list stays in place without a refresh.
        if (null != filmsList) {
            this.filmsList.clear();
            this.filmsList.addAll(filmsList);
            notifyDataSetChanged();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // The inflated view is reused through convertView, so inflation happens only for rows
            // that have no recycled view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_film, null);
        }
        ImageView iv = CommonViewHolder.get(convertView, R.id.iv);
        Glide.with(context).load(filmsList.get(position).getBannerVsmallUrl()).asBitmap().placeholder(R.mipmap.ic_film_placeholder).into(iv);

        // These are the image view's layout parameters from the layout, not its measured size, so
        // they are the same for every row.
        width = iv.getLayoutParams().width;
        height = iv.getLayoutParams().height;
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return filmsList.get(position);
    }

    @Override
    public int getCount() {
        return filmsList.size();
    }

}
