/*
 * Logs the event name, then passes the context, name and parameters unchanged to the shared
 * AppsFlyerEventTracker.
 */
package com.elrerix.sdk.oversea.appflyer.track;

import android.content.Context;

import com.elrerix.sdk.oversea.core.track.TRAbsTrack;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

public class TRAppFlyerTrack extends TRAbsTrack {


    @Override
    public void eventTracking(Context context, String eventName, Map params) {
        LogUtils.d("appsfyler上报事件"+eventName);

        AppsFlyerEventTracker.getInstance().eventTracking(context,eventName,params);
    }


}
