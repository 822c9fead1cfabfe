package com.elrerix.sdk.oversea.core.utils;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * Pixels of the screen's density for a size in dp, rounded.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
