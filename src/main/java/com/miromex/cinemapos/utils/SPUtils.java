/*
 * Every read and write opens the same preferences file through commonSetting. The put methods use
 * apply, which updates the in-memory value at once and writes to disk in the background, so a get
 * right after a put already sees the new value. getToken() without arguments reads through
 * PrimaryApplication.getApplication().
 */
package com.miromex.cinemapos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miromex.cinemapos.application.PrimaryApplication;

/**
 * 本地配置存储：all values live in one SharedPreferences file; the login token is the "token" key
 * of that same file.
 */
public class SPUtils {

    private static final String FILE_NAME = "cinemapos_setting";
    private static final String KEY_TOKEN = "token";

    public static SharedPreferences commonSetting(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return commonSetting(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        commonSetting(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return commonSetting(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        commonSetting(context).edit().putInt(key, value).apply();
    }

    /**
     * 登录 token，未登录时为空字符串
     */
    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    /**
     * Same as getToken(Context), read through the application context.
     */
    public static String getToken() {
        // Lets code that has no Context, such as OSSDoctorUtils when it builds a request, read the
        // token.
        return getToken(PrimaryApplication.getApplication());
    }

    public static void setToken(String token, Context context) {
        putString(context, KEY_TOKEN, token);
    }
}
