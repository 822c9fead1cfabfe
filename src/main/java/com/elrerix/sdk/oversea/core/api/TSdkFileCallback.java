/*
 * Receives image-method results: a loaded Bitmap, an uploaded url, or a failure message.
 */
package com.elrerix.sdk.oversea.core.api;

import android.graphics.Bitmap;

/**
 * 回调 文件
 */
public interface TSdkFileCallback {
    void onLoad(Bitmap bitmap, int status, String remark);

    void onSuccess(String url, int status);

    void onFail(String msg);
}
