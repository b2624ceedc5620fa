// Stand-in for the okhttputils library (not served by the registry): builder-style requests sent
// through real OkHttp 3, with callbacks delivered on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.DeleteBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point: OkHttpUtils.get()/post()/postString()/delete() start a request builder. One shared
 * OkHttpClient sends every request.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    /**
     * A plain default client that the app cannot replace; the library's OkHttpUtils.initClient
     * lets the app hand in its own OkHttpClient before the first request.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Main-thread handler the callbacks are posted to.
     */
    public Handler getDelivery() {
        return delivery;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static DeleteBuilder delete() {
        return new DeleteBuilder();
    }
}
