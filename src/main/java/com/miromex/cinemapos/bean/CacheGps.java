/*
 * Pairs an AMapLocation with a long cacheTime so the two are stored and read together; neither
 * setter checks its value, and the location may be null.
 */
package com.miromex.cinemapos.bean;

import com.amap.api.location.AMapLocation;

public class CacheGps {
    private AMapLocation mAMapLocation;
    private long cacheTime;

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public AMapLocation getmAMapLocation() {
        return mAMapLocation;
    }

    public void setmAMapLocation(AMapLocation mAMapLocation) {
        this.mAMapLocation = mAMapLocation;
    }
}
