// Stand-in for the okhttputils library (not served by the registry): runs a built request on real
// OkHttp 3 and reports to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request ready to send. execute sends it asynchronously: onBefore, then onResponse or
 * onError, then onAfter, all on the main thread. The response is validated and parsed on the
 * network thread.
 */
public class RequestCall {
    /**
     * Builders set no id, so every callback gets 0.
     */
    private static final int ID = 0;
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // A null callback fails here; the library puts a do-nothing default callback in its place.
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        // Posting means onBefore runs on a later main-thread turn, after execute has returned; the
        // library calls onBefore directly inside execute, on the caller's thread, before queueing
        // the request.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, ID);
            }
        });
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(delivery, callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!callback.validateReponse(response, ID)) {
                        sendError(delivery, callback, call, new IOException("HTTP status " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                            callback.onAfter(ID);
                        }
                    });
                } catch (Exception e) {
                    sendError(delivery, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Stops the request; the callback then gets onError.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendError(Handler delivery, final Callback<?> callback, final Call call, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
                callback.onAfter(ID);
            }
        });
    }
}
