package com.elrerix.sdk.oversea.core.utils;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        return HashUtils.digest("MD5", s);
    }
}
