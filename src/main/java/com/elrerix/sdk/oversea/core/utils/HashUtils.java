package com.elrerix.sdk.oversea.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Hex SHA-256 of the UTF-8 bytes.
     */
    public static String hash(String s) {
        return digest("SHA-256", s);
    }

    /**
     * Lower-case hex digest of the UTF-8 bytes with the given algorithm.
     */
    static String digest(String algorithm, String s) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
