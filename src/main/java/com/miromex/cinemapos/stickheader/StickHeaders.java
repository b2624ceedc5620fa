package com.miromex.cinemapos.stickheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 悬浮的头部
 */
public interface StickHeaders<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the id of the header for the given position.
     *
     * @see RecyclerView.Adapter#setHasStableIds(boolean)
     * @see RecyclerView.Adapter#getItemId(int)
     */
    long getHeaderId(int position);

    int getItemCount();

    void onBindHeaderViewHolder(T viewHolder, int position);

    /**
     * Returns an empty holder; onBindHeaderViewHolder fills it for a position.
     */
    T onCreateHeaderViewHolder(ViewGroup parent);
}
