package com.elrerix.sdk.oversea.core.share;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;

/**
 * A SHARE channel: shares a link, photo or video through a third party (see TRSdkShare).
 */
public abstract class TRAbsShare {

    /**
     * Answers 3001 shared, 3002 failed, 3003 cancelled, or 3004/3005 when the vendor's app is
     * needed and missing.
     */
    public abstract void share(Activity activity, TRShareContent content, TSdkCallback callback);
}
