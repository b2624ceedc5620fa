// Stand-in for the okhttputils library (not served by the registry): the shared part of the
// request builders, producing a real OkHttp 3 request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Holds the url and headers every request has. Subclasses add the method and body.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Request.Builder headers = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.addHeader(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
