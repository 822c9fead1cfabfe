package com.elrerix.sdk.oversea.appflyer;

/**
 * Auto-generated resource classes.
 *
 */
public final class R {

    private R() {} //prevent R class from being initialized.
}
