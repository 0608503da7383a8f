package com.king.common.net.interior;

import b.aa;
import b.ac;
import b.u;

import java.io.IOException;
import java.util.Map;

/**
 * Adds each entry of the given map to every outgoing request.
 */
public class HeaderInterceptor implements u {
    private Map<String, String> headers;
    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa.a_2 builder = chain.a().e();
        // A null or empty map passes the request through unchanged.
        if (headers != null && headers.size() > 0) {
            for (String headersKey : headers.keySet()) {
                builder.b(headersKey, headers.get(headersKey)).b();
            }
        }
        return chain.a(builder.b());
    }
}
