package com.elrerix.sdk.oversea.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads the device's OAID (the anonymous device id of the Mobile Security Alliance standard)
 * from the phone makers' services that publish it: Xiaomi's id provider and vivo's content
 * provider. Answers "" on a device with neither.
 */
public class OaidFetcher {
    private final OaidCallback callback;

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public OaidFetcher(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks the id up off the main thread; the callback runs on the main thread.
     */
    public void fetch(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = fromXiaomi(app);
                if (oaid == null) {
                    oaid = fromVivo(app);
                }
                final String result = oaid == null ? "" : oaid;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOaid(result);
                    }
                });
            }
        }).start();
    }

    private static String fromXiaomi(Context context) {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object id = provider.getMethod("getOAID", Context.class).invoke(provider.getDeclaredConstructor().newInstance(), context);
            return (String) id;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static String fromVivo(Context context) {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
        } catch (RuntimeException e) {
            LogUtils.d("no vivo oaid: " + e.getMessage());
        }
        return null;
    }
}
