/*
 * Base for upload listeners that serves as both the OkHttp Callback and the body's
 * ProgressListener. OkHttp results go straight to onSuccess or onError on OkHttp's callback
 * thread. Write progress from the body becomes handler messages 3, 1 and 2, so onStart, onProgress
 * and onFinish run on the main thread.
 */
package com.elrerix.sdk.oversea.core.http.client.listener;

import android.os.Handler;

import com.elrerix.sdk.oversea.core.http.client.handler.DefaultListenerHandler;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class AbstractRequestListener implements ProgressListener, Callback, RequestListener {
    /**
     * 处理器
     */
    private final Handler handler = new DefaultListenerHandler(this);
    /**
     * 有效进度
     */
    private boolean started = false;

    @Override
    public void onResponse(Call call, Response response) {
        onSuccess(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
    }

    public abstract void onError(Exception e);

    public abstract void onSuccess(Response response);

    @Override
    public void onWriteProgress(ProgressInfo progressInfo) {
        if (!started) {
            started = true;
            handler.obtainMessage(3, progressInfo).sendToTarget();

        }
        // Every write sends a progress message, and a done progress also sends message 2.
        handler.obtainMessage(1, progressInfo).sendToTarget();

        if (progressInfo.isDone()) {
            handler.obtainMessage(2, progressInfo).sendToTarget();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
