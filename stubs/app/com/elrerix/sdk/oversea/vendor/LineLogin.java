package com.elrerix.sdk.oversea.vendor;

/**
 * Stand-in for the LOGIN channel "Line" (the LINE SDK's login); see VendorLogin.
 */
public class LineLogin extends VendorLogin {

    public LineLogin() {
        super("Line");
    }
}
