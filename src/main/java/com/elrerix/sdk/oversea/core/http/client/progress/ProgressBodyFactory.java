/*
 * Wraps a request body in a ProgressRequestBody so that writing it reports progress to the given
 * listener, while length and type stay those of the wrapped body.
 */
package com.elrerix.sdk.oversea.core.http.client.progress;

import com.elrerix.sdk.oversea.core.http.client.listener.ProgressListener;

import okhttp3.RequestBody;

/**
 * 文件进度代理类封装工厂
 */
public class ProgressBodyFactory {
    /**
     * 通过传入文件的 RequestBody 返回一个代理文件的 ProgressRequestBody 实例
     */
    public static ProgressRequestBody wrap(RequestBody delegate, ProgressListener listener) {
        return new ProgressRequestBody(delegate, listener);
    }
}
