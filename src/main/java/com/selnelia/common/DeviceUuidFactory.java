package com.selnelia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device id that stays the same across runs: made from ANDROID_ID when the device has one,
 * else random, and kept in the app's preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS = "device_id.xml";
    private static final String KEY = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            prefs.edit().putString(KEY, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
