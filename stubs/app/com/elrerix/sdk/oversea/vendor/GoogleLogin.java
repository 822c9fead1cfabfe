package com.elrerix.sdk.oversea.vendor;

/**
 * Stand-in for the LOGIN channel "Google" (Google Sign-In); see VendorLogin.
 */
public class GoogleLogin extends VendorLogin {

    public GoogleLogin() {
        super("Google");
    }
}
