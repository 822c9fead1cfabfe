package com.elrerix.sdk.oversea.core.common;

public class SDKConstants {
    /**
     * The language sent to the server as "lang"; set from the device locale at init, null before.
     */
    public static String SDK_LANGUAGE = null;

    /**
     * What a login offers next, passed as "type" to the dialog shown after it (the same values as
     * ComeBackDialog's types): an account, a guest with a password, a third party, a Google login.
     */
    public static final int LOGIN_ACCOUNT = 1;
    public static final int LOGIN_VISTOR_VALID = 2;
    public static final int LOGIN_THIRD_PARTY = 3;
    public static final int LOGIN_TOUCH = 4;
}
