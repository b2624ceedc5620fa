// Stand-in for the okhttputils library (not served by the registry): POST of a string body on real
// OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST whose body is the given text, sent as plain text unless a media type is set.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(headers.url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
