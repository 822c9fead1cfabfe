package com.elrerix.sdk.oversea.core.http.client.listener;

import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

/**
 * 请求监听器
 */
public interface RequestListener {
    /**
     * 进度反馈
     *
     * @param progressInfo 进度信息
     */
    void onProgress(ProgressInfo progressInfo);

    /**
     * 响应开始
     */
    void onStart();

    /**
     * 响应完成
     */
    void onFinish();
}
