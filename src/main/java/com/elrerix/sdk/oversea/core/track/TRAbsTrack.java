package com.elrerix.sdk.oversea.core.track;

import android.content.Context;

import java.util.Map;

/**
 * A TRACK channel: reports the game's events to an analytics service (see TrackManager).
 */
public abstract class TRAbsTrack {

    public abstract void eventTracking(Context context, String eventName, Map params);
}
