package com.miromex.cinemapos.stickheader;

import android.support.v7.widget.RecyclerView;

/** 设置排列方向 */
public interface OrientationProvider {

    /**
     * Implementations report the list's current layout orientation.
     */
    int getOrientation(RecyclerView recyclerView);
    /**
     * return true if layout currently in reverse order.
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
