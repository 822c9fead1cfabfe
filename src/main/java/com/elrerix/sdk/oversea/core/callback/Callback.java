package com.elrerix.sdk.oversea.core.callback;

import android.content.Intent;

/**
 * Receives the result of an activity started for a request code registered with
 * TLCallbackManager.
 */
public interface Callback {
    /**
     * Returns true when the result was handled.
     */
    boolean onActivityResult(int resultCode, Intent data);
}
