package com.google.android.gms.internal.auth;

/**
 * Stand-in for play-services-auth-base's internal zzhd (no served version has it), which the
 * app's zzhc calls: the state of a UTF-8 sequence cut off at limit.
 */
final class zzhd {

    /**
     * bytes[index - 1] is the sequence's lead byte and bytes[index, limit) the at most two bytes
     * that follow it; -1 when they can't start a sequence.
     */
    static int zza(byte[] bytes, int index, int limit) {
        int lead = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return lead > -12 ? -1 : lead;
            case 1:
                return state(lead, bytes[index]);
            case 2:
                return state(lead, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }

    private static int state(int lead, int second) {
        return lead > -12 || second > -65 ? -1 : lead ^ (second << 8);
    }

    private static int state(int lead, int second, int third) {
        return lead > -12 || second > -65 || third > -65 ? -1 : lead ^ (second << 8) ^ (third << 16);
    }
}
