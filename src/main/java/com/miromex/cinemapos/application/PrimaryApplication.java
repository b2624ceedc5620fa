/*
 * Keeps a static reference to the running Application, set in onCreate, plus a public slot for the
 * update service. onCreate also initialises DisplayMetricsUtils with the application before any
 * screen starts.
 */
package com.miromex.cinemapos.application;

import android.app.Application;

import com.miromex.cinemapos.service.AppUpdateService;
import com.miromex.cinemapos.utils.DisplayMetricsUtils;

/**
 * The app's Application: reachable from anywhere through getApplication(); keeps the running
 * update service.
 */
public class PrimaryApplication extends Application {

    private static PrimaryApplication application;

    /**
     * Set by AppUpdateService when it starts a download.
     */
    public AppUpdateService appUpdateService;

    public static PrimaryApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this line has run.
        application = this;
        // Screen size for the views that read it without a context (seat map, cover sizes).
        DisplayMetricsUtils.init(this);
    }
}
