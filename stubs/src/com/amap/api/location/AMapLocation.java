/*
 * Stand-in for the AMap location SDK (not served by the registry). Location is a device service,
 * so this is a plain stand-in: see AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A location result: coordinates and time from android.location.Location, plus the city and an
 * error code (LOCATION_SUCCESS when the fix is good) with its error text.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    private String city = "";
    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** How the fix was obtained; the stand-in has no positioning source and reports 0. */
    public int getLocationType() {
        return locationType;
    }
}
