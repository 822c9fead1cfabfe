package com.elrerix.sdk.oversea.vendor;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.share.TRAbsShare;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;

/**
 * Stand-in for the SHARE channel "Facebook" (the Facebook Share SDK), which can't run here: a
 * share is cancelled (3003), as when the player closes Facebook's share dialog, unless a test
 * set the outcome of the next share with answerNext.
 */
public class FacebookShare extends TRAbsShare {
    private static Integer nextCode;

    /**
     * For tests only: the next share answers this code (3001 shared, 3002 failed, ...).
     */
    public static synchronized void answerNext(int code) {
        nextCode = code;
    }

    @Override
    public void share(Activity activity, TRShareContent content, TSdkCallback callback) {
        int code;
        synchronized (FacebookShare.class) {
            code = nextCode == null ? SDKStatusCode.SDK_SHARE_CANCEL : nextCode;
            nextCode = null;
        }
        callback.onResult(new SDKResult(code, content.getUri() == null ? null : content.getUri().toString(),
                code == SDKStatusCode.SDK_SHARE_SUCCESS ? "share success" : code == SDKStatusCode.SDK_SHARE_CANCEL ? "share cancelled" : "share failed"));
    }
}
