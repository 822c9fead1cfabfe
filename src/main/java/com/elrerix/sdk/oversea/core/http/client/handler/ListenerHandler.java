/*
 * Main-thread Handler that turns numbered messages into listener events. Message 1 carries a
 * ProgressInfo for dispatchProgress, 2 triggers dispatchFinish and 3 triggers dispatchStart, and
 * subclasses decide what each dispatch does. The listener is held weakly, so once it has been
 * collected, queued messages are dropped without effect.
 */
package com.elrerix.sdk.oversea.core.http.client.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrerix.sdk.oversea.core.http.client.listener.RequestListener;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

import java.lang.ref.WeakReference;

/**
 * Handler抽象，用于管理监听器的不同执行线程
 */
public abstract class ListenerHandler extends Handler {
    /**
     * Held weakly so that a message still pending in the main queue does not keep the listener,
     * and whatever it references, alive.
     */
    private final WeakReference<RequestListener> listenerRef;

    /**
     * Handler构造
     *
     * @param listener 响应监听器
     */
    public ListenerHandler(RequestListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        RequestListener listener = listenerRef.get();
        switch (msg.what) {
            case 1:
                // 事件-响应进度
                if (listener != null) {
                    dispatchProgress(listener, (ProgressInfo) msg.obj);
                }
                break;
            case 2:
                if (listenerRef.get() != null) {
                    dispatchFinish(listener);
                }
                break;
            case 3:
                if (listenerRef.get() != null) {
                    dispatchStart(listener);
                }
                break;
            default:
                // Any other what code falls through to Handler's default handling, which does
                // nothing.
                super.handleMessage(msg);
        }
    }

    /**
     * 派发响应进度
     *
     * @param listener     请求监听器
     * @param progressInfo 进度信息
     */
    public abstract void dispatchProgress(RequestListener listener, ProgressInfo progressInfo);

    /**
     * 派发响应开始
     *
     * @param listener 请求监听器
     */
    public abstract void dispatchStart(RequestListener listener);

    /**
     * 派发响应结束
     *
     * @param listener 请求监听器
     */
    public abstract void dispatchFinish(RequestListener listener);
}
