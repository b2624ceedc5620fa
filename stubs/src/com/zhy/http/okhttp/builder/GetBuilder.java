// Stand-in for the okhttputils library (not served by the registry): GET requests on real OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET request; the params go into the url's query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new RequestCall(headers.url(urlBuilder.build()).get().build());
    }
}
