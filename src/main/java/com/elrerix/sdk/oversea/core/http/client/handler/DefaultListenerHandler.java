/*
 * Concrete ListenerHandler that forwards each dispatched event straight to the matching
 * RequestListener method. Progress, start and finish therefore all run on the main looper set up
 * by the base class.
 */
package com.elrerix.sdk.oversea.core.http.client.handler;

import com.elrerix.sdk.oversea.core.http.client.listener.RequestListener;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

public class DefaultListenerHandler extends ListenerHandler {

    /**
     * Handler构造
     *
     * @param listener 响应监听器
     */
    public DefaultListenerHandler(RequestListener listener) {
        super(listener);
    }

    @Override
    public void dispatchProgress(RequestListener listener, ProgressInfo progressInfo) {
        listener.onProgress(progressInfo);
    }

    @Override
    public void dispatchStart(RequestListener listener) {
        listener.onStart();
    }

    @Override
    public void dispatchFinish(RequestListener listener) {
        listener.onFinish();
    }
}
