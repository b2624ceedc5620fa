/*
 * Caches the screen width in pixels and the density once, so later code can read them without a
 * Context.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width and density kept after init(context); the application calls init at start.
 */
public class DisplayMetricsUtils {

    private static int width;
    private static float density;

    /**
     * Until this runs, width and density read 0, so dp2px returns 0.
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        density = dm.density;
    }

    /**
     * 屏幕宽度，单位 px
     */
    public static int getWidth() {
        return width;
    }

    public static float getDensity() {
        return density;
    }

    public static float dp2px(float dp) {
        // The result is not rounded: 3 dp at density 1.5 gives 4.5.
        return dp * density;
    }
}
