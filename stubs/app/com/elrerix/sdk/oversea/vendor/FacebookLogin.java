package com.elrerix.sdk.oversea.vendor;

/**
 * Stand-in for the LOGIN channel "Facebook" (the Facebook Login SDK); see VendorLogin.
 */
public class FacebookLogin extends VendorLogin {

    public FacebookLogin() {
        super("Facebook");
    }
}
