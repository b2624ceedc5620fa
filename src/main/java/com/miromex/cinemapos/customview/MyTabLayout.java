/*
 * Forwards every horizontal scroll of the tab strip to one optional listener. It passes itself
 * along with the new and old offsets, so the listener can tell which bar moved and shift another
 * bar by the same amount.
 */
package com.miromex.cinemapos.customview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * TabLayout that reports its horizontal scrolling to a ScrollViewListener, so two tab bars can
 * scroll together.
 */
public class MyTabLayout extends TabLayout {

    private ScrollViewListener scrollViewListener;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // TabLayout's own handling runs before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
