// Stand-in for the okhttputils library (not served by the registry): the request callback.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * validateReponse and parseNetworkResponse run on the network thread; the other methods run on
 * the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * Only a 2xx status is accepted; anything else goes to onError.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
