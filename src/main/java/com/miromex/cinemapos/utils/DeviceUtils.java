/*
 * Gives a stable device id plus build details. The id comes from the system ANDROID_ID, or else
 * from a random value generated once and stored under device_id, so it lasts until the app's
 * stored settings are cleared.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * ANDROID_ID, or when the system has none, a random id made once and kept in the settings.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SPUtils.getString(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its dashes, which is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
