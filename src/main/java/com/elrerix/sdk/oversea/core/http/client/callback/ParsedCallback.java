/*
 * Turns OkHttp's background Callback into parsed results delivered on the Android main thread. The
 * ResponseParser converts a Response into T. Every outcome is posted through one static
 * main-looper Handler to onSuccess or onError: network failure, parse exception, unsuccessful
 * status or null result.
 */
package com.elrerix.sdk.oversea.core.http.client.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrerix.sdk.oversea.core.http.client.parser.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class ParsedCallback<T> implements Callback {
    private ResponseParser<T> parser;
    /**
     * The handler is static and bound to the main looper, so onSuccess and onError of every
     * instance run on the UI thread rather than OkHttp's worker thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ParsedCallback(ResponseParser<T> parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        this.parser = parser;
    }

    /**
     * PostRequest calls this on the enqueuing thread; it is not posted to the main thread.
     */
    public void onStart() {}

    public abstract void onSuccess(int code, T t);

    public abstract void onError(Throwable t);

    @Override
    public void onFailure(Call call, IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            Log.d("okHttpPlus", "onResponse is not successful. detail : " + response.toString());
        }
        try {
            T t = parser.parse(response);
            // Success needs both a 2xx status and a non-null parsed value. For example, a 500
            // response whose body parses still goes to onError, with the parser's code as the
            // exception message.
            if (response.isSuccessful() && t != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The parser's code is read when the posted runnable runs, not at the
                        // moment the response arrived.
                        onSuccess(parser.getCode(), t);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(new Exception(Integer.toString(parser.getCode())));
                    }
                });
            }

        } catch (Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
    }
}
