package com.elrerix.sdk.oversea.core.callback;

/**
 * The SDK's own request codes: each is a fixed offset from a base the game's codes don't use.
 */
public enum RequestCodeOffset {
    UpLoadImg,
    GGIabBilling,
    Permission;

    private static final int BASE = 0x7a00;

    public int toRequestCode() {
        return BASE + ordinal();
    }
}
