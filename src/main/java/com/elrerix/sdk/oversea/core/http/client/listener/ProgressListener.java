package com.elrerix.sdk.oversea.core.http.client.listener;

import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;

/**
 * onWriteProgress is called on the thread writing the request body, once per write.
 */
public interface ProgressListener {
    /**
     * 进度反馈
     *
     */
    void onWriteProgress(ProgressInfo progressInfo);
}
