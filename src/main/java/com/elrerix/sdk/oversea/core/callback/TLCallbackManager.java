package com.elrerix.sdk.oversea.core.callback;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results to the callback registered for their request code. A later
 * registration for the same code replaces the earlier one.
 */
public class TLCallbackManager {
    private static TLCallbackManager instance;
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private TLCallbackManager() {
    }

    public static synchronized TLCallbackManager getInstance() {
        if (instance == null) {
            instance = new TLCallbackManager();
        }
        return instance;
    }

    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns true when a callback is registered for the request code and handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
