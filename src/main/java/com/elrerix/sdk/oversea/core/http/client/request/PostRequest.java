/*
 * Builds a form-encoded POST from the URL, optional tag, params and headers, and enqueues it on
 * the client it was given. A ParsedCallback has onStart called before the call is queued.
 */
package com.elrerix.sdk.oversea.core.http.client.request;

import android.text.TextUtils;

import com.elrerix.sdk.oversea.core.http.client.callback.ParsedCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;

public class PostRequest extends BaseRequest {
    private Map<String, String> headers;

    public PostRequest(OkHttpClient client) {
        super(client);
    }

    public PostRequest url(String url) {
        this.url = url;
        return this;
    }

    public PostRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Call enqueue(Callback callback) {
        // Null and empty URLs are both rejected here, before any request is built.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Params go into the form builder, which is attached via post(); headers are set on the request
        // itself.
        addFormParams(builder, params);
        applyHeaders(requestBuilder, headers);
        requestBuilder.post(builder.build());
        Request request = requestBuilder.build();
        // Because onStart runs before the call is enqueued, it precedes onSuccess or onError,
        // which are posted to the main thread later.
        if (callback instanceof ParsedCallback)
            ((ParsedCallback) callback).onStart();
        Call result = client.newCall(request);
        result.enqueue(callback);
        return result;
    }
}
