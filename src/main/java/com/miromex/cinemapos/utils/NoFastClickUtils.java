/*
 * Debounces clicks app-wide with one shared timestamp; only accepted calls update it, so taps 300
 * ms apart from 0 are accepted at 0, 600 and 1200 ms.
 */
package com.miromex.cinemapos.utils;

/**
 * 功能：防止连续点击
 *
 */
public class NoFastClickUtils {
    private static long lastClickTime;

    /**
     * 在需要处理的地方加上 if判断 false 可进入
     *
     * @return boolean
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
