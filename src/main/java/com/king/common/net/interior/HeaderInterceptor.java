/*
 * Adds the config's headers to every request made through the OkHttpClient it is installed on.
 */
package com.king.common.net.interior;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {
    private Map<String, String> headers;
    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // A null or empty map leaves the request unchanged.
        if (headers != null && headers.size() > 0) {
            for (String headersKey : headers.keySet()) {
                // addHeader appends, so a header of the same name already on the request is kept
                // alongside the new value.
                builder.addHeader(headersKey, headers.get(headersKey)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
