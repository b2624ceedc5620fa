/*
 * Thin forwarders to android.util.Log, one per level (debug, info, warning, error), each passing
 * the tag through unchanged.
 */
package com.miromex.cinemapos.utils;

import android.util.Log;

/**
 * 日志工具；a null message is logged as "null" instead of throwing.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
