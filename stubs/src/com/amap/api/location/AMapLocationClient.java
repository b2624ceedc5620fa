/*
 * Stand-in for the AMap location SDK (not served by the registry). Location is a device service,
 * so this is a plain stand-in: the position comes from the system property "cinemapos.location",
 * written "city,latitude,longitude" (e.g. "北京,39.9,116.4").
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation() posts one result to the listener on the main thread: the configured place with
 * error code 0, or a non-zero error code when the setting is missing or malformed.
 */
public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "cinemapos.location";
    private static final int ERROR_NO_LOCATION = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call posts exactly one result, whatever the option says, unlike the AMap client, which
     * keeps reporting at the option's interval unless onceLocation is set.
     */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    /** Drops a result that has not been delivered yet. */
    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("stand-in");
        location.setTime(System.currentTimeMillis());
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length != 3 || parts[0].trim().isEmpty()) {
                throw new IllegalArgumentException();
            }
            location.setLatitude(Double.parseDouble(parts[1].trim()));
            location.setLongitude(Double.parseDouble(parts[2].trim()));
            location.setCity(parts[0].trim());
        } catch (IllegalArgumentException e) {
            location.setError(ERROR_NO_LOCATION, "定位失败：未设置 " + LOCATION_PROPERTY + "（城市,纬度,经度）");
        }
        return location;
    }
}
