/*
 * Renders bytes as hex text, two digits each; masking with 0xff stops negative bytes from being
 * sign-extended.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

class BytesCodec {

    /**
     * Lower-case hex.
     */
    static String encode(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
