// Stand-in for the okhttputils library (not served by the registry): form POST requests on real
// OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * POST with an application/x-www-form-urlencoded body built from the params.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Only a url-encoded form is built here; the library's PostFormBuilder also takes files
        // through addFile and then sends a multipart body.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new RequestCall(headers.url(url).post(body.build()).build());
    }
}
