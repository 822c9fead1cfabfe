/*
 * Shared state and helpers for the request builders: the client, form parameters, URL and tag that
 * subclasses fill in. It also provides methods that copy a map into request headers or into a form
 * body.
 */
package com.elrerix.sdk.oversea.core.http.client.request;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;

public abstract class BaseRequest {
    protected OkHttpClient client;
    protected Map<String, String> params;
    protected String url;
    protected Object tag;

    public BaseRequest(OkHttpClient client) {
        this.client = client;
    }

    protected void applyHeaders(Request.Builder requestBuilder, Map<String, String> headers) {
        Headers.Builder headersBuilder = new Headers.Builder();
        // A null or empty map sets nothing and leaves the builder's existing headers. Otherwise
        // the built set replaces all of them.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headersBuilder.add(key, headers.get(key));
            }
            requestBuilder.headers(headersBuilder.build());
        }
    }

    protected void addFormParams(FormBody.Builder builder, Map<String, String> formParams) {
        if (formParams != null && !formParams.isEmpty()) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }
    }
}
