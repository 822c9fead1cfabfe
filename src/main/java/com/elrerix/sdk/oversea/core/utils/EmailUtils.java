/*
 * Checks an address, after trimming, against Android's built-in e-mail pattern; null gives false.
 */
package com.elrerix.sdk.oversea.core.utils;

import android.util.Patterns;

public class EmailUtils {

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }
}
