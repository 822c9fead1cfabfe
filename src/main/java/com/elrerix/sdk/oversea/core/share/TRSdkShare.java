/*
 * Keeps one lazily created shared instance. For each share call it looks up a SHARE channel by
 * name in ChannelFactory and passes the activity, content and callback to that channel, which then
 * answers the callback itself.
 */
package com.elrerix.sdk.oversea.core.share;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.channel.ChannelFactory;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;

/**
 * Shares through the SHARE channel of the given name, such as "Facebook".
 */
public class TRSdkShare {
    private static TRSdkShare instance;

    private TRSdkShare() {
    }

    public static synchronized TRSdkShare getInstance() {
        if (instance == null) {
            instance = new TRSdkShare();
        }
        return instance;
    }

    /**
     * An unknown channel is reported as 3002.
     */
    public void share(Activity activity, String channel, TRShareContent content, TSdkCallback callback) {
        // A null from ChannelFactory is treated as an unknown channel; when there is also no
        // callback, the request is dropped without any answer.
        TRAbsShare share = (TRAbsShare) ChannelFactory.create(channel, "SHARE");
        if (share == null) {
            if (callback != null) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_SHARE_FAILED, null, "Unsupported share channel: " + channel));
            }
            return;
        }
        share.share(activity, content, callback);
    }
}
