/*
 * Receives new and previous x/y scroll offsets from a MyTabLayout.
 */
package com.miromex.cinemapos.customview;

//滑动状态监听
public interface ScrollViewListener {
    void onScrollChanged(MyTabLayout scrollView, int x, int y, int oldx, int oldy);
}
