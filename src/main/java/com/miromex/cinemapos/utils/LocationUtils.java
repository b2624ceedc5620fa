/*
 * Wraps the AMap location client as a singleton that takes one high-accuracy fix per request and
 * delivers each request's result to its listener at most once. startGetLocation stores the
 * listener, schedules a 10-second timeout on a fresh Timer and starts the client. Whichever comes
 * first, a location callback or the timeout, reaches responseSucceed or responseFail. Both stop
 * the client and clear the listener, so later signals for the same request are ignored. Both
 * methods are synchronized on the instance, so the timer thread and the location callback cannot
 * deliver together.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Timer;
import java.util.TimerTask;

public class LocationUtils implements AMapLocationListener {

    /**
     * Built from the first context passed to getInstance; contexts passed on later calls are
     * ignored.
     */
    private static LocationUtils mInstance = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationClientOption = null;
    /**
     * Used both for the client's HTTP timeout and for the request timeout timer.
     */
    private final int TIME_OUT = 10 * 1000; //超时时长，单位毫秒
    private Timer mTimer;
    private static final long GPS_TIME_OUT = 5 * 60 * 1000;

    private GetLocationListener mGetLocationListener;

    private LocationUtils(Context context) {
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(this);
        mLocationClientOption = new AMapLocationClientOption();
        // Each startLocation yields a single fix, preferring the latest one, rather than
        // continuous updates.
        mLocationClientOption.setOnceLocation(true);
        mLocationClientOption.setOnceLocationLatest(true);
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClientOption.setHttpTimeOut(TIME_OUT);
        mLocationClient.setLocationOption(mLocationClientOption);
    }

    public static LocationUtils getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new LocationUtils(context);
        }
        return mInstance;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null == aMapLocation) {
            responseFail();
            return;
        }
        LogUtils.d("\u5b9a\u4f4d", aMapLocation.getErrorInfo() + "code=" + aMapLocation.getErrorCode());

        // Any non-success code, as well as a null result, goes down the failure path.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            responseFail();
            return;
        }
        responseSucceed(aMapLocation);
    }

    /**
     * 开始定位
     *
     * @param getLocationListener 回调
     */
    public void startGetLocation(GetLocationListener getLocationListener) {
        // Only one listener is held, so a new request replaces the listener of one still pending.
        mGetLocationListener = getLocationListener;
        // A new Timer is created for every request; the one of an earlier request still pending is
        // cancelled, so its timeout cannot fail this one. Its task runs on the timer's own thread,
        // so a timeout failure can arrive off the main thread.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                responseFail();
            }
        }, TIME_OUT);
        mLocationClient.startLocation();
    }

    /**
     * 销毁
     */
    public void destroyLocationClient() {
        mLocationClient.onDestroy();
    }

    /**
     * 定位成功回调
     */
    private synchronized void responseSucceed(AMapLocation location) {
        // Stops the client before the listener check, so a result that arrives after a timeout
        // still stops it.
        mLocationClient.stopLocation();
        // A null listener means this request was already answered, so nothing more is delivered.
        if (mGetLocationListener == null) {
            return;
        }
        // mTimer is non-null here, because a listener is set only by startGetLocation, which also
        // creates the timer.
        mTimer.cancel();
        mGetLocationListener.onGetLocation(location);
        mGetLocationListener = null;
    }

    /**
     * 定位失败回调
     */
    private synchronized void responseFail() {
        mLocationClient.stopLocation();

        if (mGetLocationListener == null) {
            return;
        }

        mGetLocationListener.onGetLocationFail();
        // Cleared after the callback, so a success that races in later finds no listener and is
        // dropped.
        mGetLocationListener = null;
        mTimer.cancel();
    }


    public interface GetLocationListener {
        /**
         * 定位成功回调
         */
        void onGetLocation(AMapLocation location);

        /**
         * 定位失败回调
         */
        void onGetLocationFail();
    }
}
