/*
 * Shows a toast in the app context from ContextHolder on the main thread: at once when called
 * there, otherwise posted through a handler on the main looper. Empty text, or a context not yet
 * set, shows nothing.
 */
package com.elrerix.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts in the app's context (ContextHolder), shown on the main thread whichever thread asks.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || ContextHolder.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextHolder.getContext(), msg, duration).show();
        } else {
            // The context is read again when the post runs, so the toast uses whatever context the
            // holder has at that moment.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ContextHolder.getContext(), msg, duration).show();
                }
            });
        }
    }
}
