/*
 * Stand-in for the AMap location SDK (not served by the registry): request options. The plain
 * stand-in always answers one request with one result, so they are only kept.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean onceLocation;
    private boolean onceLocationLatest;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long httpTimeOut;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }
}
