package com.elrerix.sdk.oversea.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SDKUtils {

    /**
     * Encodes text so it keeps no character special to where it is stored (URL-safe Base64 of
     * its UTF-8 bytes).
     */
    public static String encodeSpecial(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The text encodeSpecial encoded; "" for anything it didn't encode.
     */
    public static String decodeSpecial(String s) {
        try {
            return new String(Base64.decode(s, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}
