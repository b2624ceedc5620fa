// Stand-in for the okhttputils library (not served by the registry): DELETE requests on real
// OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * DELETE without a body.
 */
public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(headers.url(url).delete().build());
    }
}
