package com.elrerix.sdk.oversea.vendor;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.login.TLSdkAbsLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendors' sign-in SDKs behind the LOGIN channels (Facebook, Line, Google), which
 * can't run here. Nobody is signed in with the vendor, so a login is cancelled (2003), as when
 * the player closes the vendor's sign-in. A test signs an account in with signIn; the vendor's
 * logins then answer 2001 with it.
 */
public abstract class VendorLogin extends TLSdkAbsLogin {
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final String vendor;

    protected VendorLogin(String vendor) {
        this.vendor = vendor;
    }

    /**
     * For tests only: the account signed in with the vendor ("Facebook", "Line" or "Google").
     */
    public static void signIn(String vendor, String uid, String name, String email) {
        try {
            accounts.put(vendor, new JSONObject().put("uid", uid).put("name", name).put("email", email).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * For tests only: nobody is signed in with the vendor any more.
     */
    public static void signOut(String vendor) {
        accounts.remove(vendor);
    }

    @Override
    public void login(Activity activity, TSdkCallback callback) {
        String account = accounts.get(vendor);
        if (account == null) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGIN_CANCEL, null, vendor + " login cancelled"));
        } else {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGIN_SUCCESS, account, vendor + " login success"));
        }
    }
}
