package com.elrerix.sdk.oversea.core.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Called with the game's activity when the SDK starts: its application becomes the context of
     * the code that has none at hand (ContextHolder), also in a game that doesn't run the app's
     * start-up.
     */
    public static void init(Activity activity) {
        ContextHolder.setContext(activity);
    }
}
