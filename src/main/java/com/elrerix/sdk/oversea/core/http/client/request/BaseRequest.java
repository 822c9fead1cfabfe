package com.elrerix.sdk.oversea.core.http.client.request;

import f.a0;
import f.q;
import f.s;
import f.x;

import java.util.Map;

public abstract class BaseRequest {
    protected x client;
    protected Map<String, String> params;
    protected String url;
    protected Object tag;

    public BaseRequest(x client) {
        this.client = client;
    }

    /**
     * A null or empty map leaves the builder untouched. Otherwise all entries are set in one call,
     * in map iteration order.
     */
    protected void applyHeaders(a0.a_2 requestBuilder, Map<String, String> headers) {
        s.a_2 headersBuilder = new s.a_2();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headersBuilder.a(key, headers.get(key));
            }
            requestBuilder.c(headersBuilder.d());
        }
    }

    /**
     * Adds each entry to the builder; a null or empty map adds nothing.
     */
    protected void applyHeaders(q.a_2 builder, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.a(key, headers.get(key));
            }
        }
    }
}
