/*
 * Provides a symmetric string cipher in which encrypt and decrypt derive the same RC4-style key
 * stream and XOR it over the data. The key stream comes from an MD5-stretched key plus a
 * 4-character salt. encrypt puts a 10-character filler and a 16-hex-digit MD5 check value before
 * the payload, then outputs the salt followed by the Base64 of the XORed bytes. decrypt reverses
 * these steps and accepts the result only when that check value matches. The lenient substring
 * helpers let both sides slice short or malformed strings without throwing.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CipherUtil {
    /**
     * Maps a signed byte to 0..255 so it can index a 256-entry state table; for example -1 becomes
     * 255 and 127 stays 127.
     */
    private static int toUnsigned(byte b) {
        return ((b + 256) % 256);
    }

    /**
     * Builds n characters drawn from the alphabet below using a SecureRandom; n of 0 or less gives
     * an empty string.
     */
    private static String randomString(int n) {
        // The alphabet is lowercase letters without 'i', plus the ten digits.
        char[] source = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        SecureRandom random = new SecureRandom();
        String randomString = "";
        for (int i = 0; i < n; ++i) {
            randomString = randomString + source[Math.abs(random.nextInt(source.length))];
        }
        return randomString;
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters, or an empty string if MD5 is unavailable.
     */
    private static String md5Hex(String src) {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bs = messageDigest.digest(src.getBytes());
            for (int i = 0; i < bs.length; ++i) {
                // Masking with 0xff stops negative bytes from sign-extending. A byte such as 0x0a
                // prints as "a" and is padded to "0a" below, which keeps exactly two digits per
                // byte.
                String hex = Integer.toHexString(bs[i] & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        return buffer.toString();
    }

    // Lenient substring from start to the end of the string
    private static String substringFrom(String str, int start) {
        return substring(str, start, str.length());
    }

    // Lenient substring by start and length; out-of-range values are clamped or yield ""
    private static String substring(String str, int start, int n) {
        // Examples on "abcdef": (4, -2) counts back and gives "cd"; (1, -3) clamps to start 0 with
        // length 1 and gives "a"; (-2, 5) shortens the length to 3 from index 0 and gives "abc"; a
        // start past the end gives "".
        if (start >= 0) {
            if (n < 0) {
                n *= -1; // make sure n > 0
                int s = start - n;
                if (s >= 0) {
                    start = s;
                } else {
                    n = start;
                    start = 0;
                }
            }

            if (start > str.length()) {
                return "";
            }
        } else {
            if (n < 0) {
                return "";
            } else {
                n += start;
                if (n > 0) {
                    start = 0;
                } else {
                    return "";
                }
            }
        }

        // Clamps the length to what remains, so a start equal to the length yields "" rather than
        // an exception.
        if (str.length() - start < n) {
            n = str.length() - start;
        }
        return str.substring(start, start + n);
    }

    /**
     * Expects a 4-character salt followed by Base64. Returns the payload, "2" when no padding
     * variant passes the check, and "" on null input or any exception.
     */
    public static String decrypt(String ciphertext, String key) {
        if (ciphertext == null || key == null) {
            return "";
        }
        try {
            key = md5Hex(key);
            // keyA comes from the first 16 hex digits of the hashed key and keyB from the last 16.
            // keyA plus the salted hash forms the 64-character stream key, while keyB only feeds
            // the check value.
            String keyA = md5Hex(substring(key, 0, 16));
            String keyB = md5Hex(substring(key, 16, 16));
            String keyC = substring(ciphertext, 0, 4);
            String cryptkey = keyA + md5Hex(keyA + keyC);
            byte[] cipherstream = Base64Util.decode(substringFrom(ciphertext, 4));
            final String plaintext = new String(rc4Process(cipherstream, cryptkey));

            // chars 10..26 hold a digest of the payload; retry with added base64 padding if it does not match
            if (substring(plaintext, 10, 16).equals(substring(md5Hex(substringFrom(plaintext, 26) + keyB), 0, 16))) {
                return substringFrom(plaintext, 26);
            }
            // Reuses the same salt and stream key and appends one '=' to the input, so input whose
            // Base64 padding was stripped can still be decoded.
            byte[] cipherstream1 = Base64Util.decode(substringFrom(ciphertext + "=", 4));
            final String plaintext1 = new String(rc4Process(cipherstream1, cryptkey));
            if (substring(plaintext1, 10, 16).equals(substring(md5Hex(substringFrom(plaintext1, 26) + keyB), 0, 16))) {
                return substringFrom(plaintext1, 26);
            }
            byte[] cipherstream2 = Base64Util.decode(substringFrom(ciphertext + "==", 4));
            final String plaintext2 = new String(rc4Process(cipherstream2, cryptkey));
            if (substring(plaintext2, 10, 16).equals(substring(md5Hex(substringFrom(plaintext2, 26) + keyB), 0, 16))) {
                return substringFrom(plaintext2, 26);
            }
            return "2";
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * Performs RC4 key scheduling over len entries. Starting from the identity permutation, each
     * position is swapped with one chosen by the running sum of state and key bytes, and the key
     * bytes repeat cyclically.
     */
    private static byte[] initKeyState(byte[] key, int len) {
        byte[] S = new byte[len];
        for (int i = 0; i < len; ++i) {
            S[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < len; ++i) {
            j = (j + toUnsigned(S[i]) + key[i % key.length]) % len;
            byte tmp = S[i];
            S[i] = S[j];
            S[j] = tmp;
        }
        return S;
    }

    /**
     * Generates one key-stream byte per input byte and XORs it in, so the same call both encrypts
     * and decrypts. The state is rebuilt on every call, so the output depends only on the input
     * and the key.
     */
    private static byte[] rc4Process(byte[] cipherstream, String cryptkey) {
        if (cipherstream == null || cryptkey == null) {
            return null;
        }
        byte[] plainstream = new byte[cipherstream.length];
        byte[] S = initKeyState(cryptkey.getBytes(), 256);
        int j = 0;
        int i = 0;
        for (int k = 0; k < cipherstream.length; ++k) {
            // i is advanced before use, so the first byte draws on S[1], as in RC4's generation
            // loop.
            i = ++i % S.length;
            j = (j + toUnsigned(S[i])) % S.length;
            byte tmp = S[i];
            S[i] = S[j];
            S[j] = tmp;
            int t = (toUnsigned(S[i]) + toUnsigned(S[j])) % S.length;
            byte K = S[t];
            plainstream[k] = (byte) (cipherstream[k] ^ K);
        }
        return plainstream;
    }

    /**
     * Each call draws a fresh salt, so the same input and key give different outputs. The result
     * is 4 salt characters plus Base64, or "" on null input or failure.
     */
    public static String encrypt(String plaintext, String key) {
        if (plaintext == null || key == null) {
            return "";
        }
        try {
            key = md5Hex(key);
            String keyA = md5Hex(substring(key, 0, 16));
            String keyB = md5Hex(substring(key, 16, 16));
            String keyC = randomString(4);
            String cryptkey = keyA + md5Hex(keyA + keyC);
            // The layout is 10 filler characters, then 16 hex digits of MD5(plaintext + keyB),
            // then the payload; decrypt compares positions 10 to 25 and returns everything from 26
            // on.
            plaintext = "0000000000" + substring(md5Hex(plaintext + keyB), 0, 16) + plaintext;
            byte[] ciphertext = rc4Process(plaintext.getBytes("UTF-8"), cryptkey);
            return keyC + Base64Util.encode(ciphertext);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }
}
