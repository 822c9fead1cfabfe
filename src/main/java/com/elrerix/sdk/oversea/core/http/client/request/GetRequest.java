package com.elrerix.sdk.oversea.core.http.client.request;

import android.text.TextUtils;

import com.elrerix.sdk.oversea.core.http.client.callback.ParsedCallback;

import f.a0;
import f.e_2;
import f.f_2;
import f.q;
import f.x;

import java.util.Map;

public class GetRequest extends BaseRequest {
    private Map<String, String> headers;

    public GetRequest(x client) {
        super(client);
    }

    public GetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public GetRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public e_2 enqueue(f_2 callback) {
        // A null or empty url is rejected before anything is built.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        a0.a_2 requestBuilder = new a0.a_2().h(url);
        if (tag != null) {
            requestBuilder.g(tag);
        }
        q.a_2 builder = new q.a_2();
        // Params go into the q builder, which is attached via e(); headers are set on the request
        // itself.
        applyHeaders(builder, params);
        applyHeaders(requestBuilder, headers);
        requestBuilder.e(builder.b());
        a0 request = requestBuilder.a();
        // onStart runs on the calling thread, before the call is queued.
        if (callback instanceof ParsedCallback)
            ((ParsedCallback) callback).onStart();
        e_2 result = client.r(request);
        result.b(callback);
        return result;
    }
}
