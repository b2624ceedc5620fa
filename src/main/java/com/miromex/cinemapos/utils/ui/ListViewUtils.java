/*
 * ListView that always measures its height with AT_MOST and a very large size, so it takes the
 * full height of all its rows. The width spec is passed through unchanged.
 */
package com.miromex.cinemapos.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures all its rows and takes their full height, so
 * it never scrolls by itself.
 */
public class ListViewUtils extends ListView {

    public ListViewUtils(Context context) {
        super(context);
    }

    public ListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes ListView add up the heights of all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the largest
        // size that still fits in the spec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
