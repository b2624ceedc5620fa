package com.miromex.cinemapos.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸转换
 */
public class DimensUtils {

    public static int dipToPx(Context context, float dip) {
        // The cast truncates, so 3 dp at density 1.5 gives 4 px, one less than DensityUtil.dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
