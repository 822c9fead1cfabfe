/*
 * Checks whether bytes[index, limit) are well-formed UTF-8. zza returns 0 when every sequence is
 * complete and valid, and -1 on a malformed sequence. When the range ends inside a multi-byte
 * sequence it returns a nonzero marker: the lead byte itself for a two-byte sequence, otherwise
 * whatever zzhd.zza reports for the tail.
 */
package com.google.android.gms.internal.auth;

final class zzhc extends zzhb {
    zzhc() {
    }

    @Override
    final int zza(int partial, byte[] bytes, int index, int limit) {
        // Skip leading ASCII bytes
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        // An all-ASCII range, including an empty one, is valid and returns 0.
        if (index >= limit) {
            return 0;
        }
        int index2 = index;
        while (index2 < limit) {
            int index3 = index2 + 1;
            byte b = bytes[index2];
            if (b < 0) {
                if (b < -32) {
                    if (index3 >= limit) {
                        return b;
                    }
                    // Lead bytes 0xC2 to 0xDF start two-byte sequences. 0xC0, 0xC1 and stray
                    // continuation bytes fall through to -1, as does a second byte outside 0x80 to
                    // 0xBF, which is signed -128 to -65.
                    if (b >= -62) {
                        index2 = index3 + 1;
                        if (bytes[index3] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (b < -16) {
                    if (index3 < limit - 1) {
                        int index4 = index3 + 1;
                        byte b2 = bytes[index3];
                        // After 0xE0 the second byte must be at least 0xA0, ruling out overlong
                        // forms. After 0xED it must be below 0xA0, excluding surrogates.
                        if (b2 <= -65 && ((b != -32 || b2 >= -96) && (b != -19 || b2 < -96))) {
                            index2 = index4 + 1;
                            if (bytes[index4] > -65) {
                                return -1;
                            }
                            continue;
                        }
                        return -1;
                    }
                    return zzhd.zza(bytes, index3, limit);
                } else if (index3 >= limit - 2) {
                    return zzhd.zza(bytes, index3, limit);
                } else {
                    int index5 = index3 + 1;
                    int b3 = bytes[index3];
                    // The sum lands in [0, 2^30) only for 0xF0 with 0x90 to 0xBF, 0xF1 to 0xF3
                    // with any continuation, or 0xF4 with 0x80 to 0x8F. For example, 0xF4 then
                    // 0x90 gives 0x40000000, which shifts to 1 and is rejected.
                    if (b3 <= -65 && (((b << 28) + (b3 + 112)) >> 30) == 0) {
                        int index6 = index5 + 1;
                        if (bytes[index5] <= -65) {
                            index2 = index6 + 1;
                            if (bytes[index6] > -65) {
                                return -1;
                            }
                            continue;
                        }
                    }
                    return -1;
                }
            }
            index2 = index3;
        }
        return 0;
    }
}
