package com.google.android.gms.internal.auth;

/**
 * Stand-in for play-services-auth-base's internal zzhb (no served version has it), which the
 * app's zzhc extends: a check of UTF-8 byte ranges that returns 0 when complete, -1 when
 * malformed, or the state of a sequence cut off at limit.
 */
abstract class zzhb {
    abstract int zza(int state, byte[] bytes, int index, int limit);
}
