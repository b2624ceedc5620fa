/*
 * Reports whether the device's current default network is a connected Wi-Fi link, using the
 * connectivity service. No service, no active network or any other network type all give false.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CommonUtils {

    /**
     * True when the active network is connected Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
