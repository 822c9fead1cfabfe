package com.elrerix.sdk.oversea.core.pay;

/**
 * The ways to pay; the name of each but Web is its PAY channel's name.
 */
public enum TRPayType {
    Google,
    OneStore,
    Oppo,
    VIVO,
    Web
}
