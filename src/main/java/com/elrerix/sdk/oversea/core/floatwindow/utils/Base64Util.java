/*
 * Wraps Android's Base64 with the default decoder and an encoder that adds no line breaks.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import android.util.Base64;

class Base64Util {

    static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
