package com.elrerix.sdk.oversea.core.channel;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the channel that the loaded config names for a channel name and type, once: later calls
 * get the same instance. A class with a static getInstance() is a singleton and is taken from
 * there; any other is made with its public no-argument constructor.
 */
public class ChannelFactory {
    private static final Map<String, Object> channels = new HashMap<>();

    /**
     * Null when the config has no such channel or its class can't be made.
     */
    public static synchronized Object create(String name, String type) {
        String key = name + "/" + type;
        if (channels.containsKey(key)) {
            return channels.get(key);
        }
        ChannelInfo info = TSdkCore.getInstance().getChannelsForType(type).get(name);
        if (info == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(info.getClassName());
            Object channel;
            try {
                channel = cls.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                channel = cls.getConstructor().newInstance();
            }
            channels.put(key, channel);
            return channel;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtils.e("tuling", "Create channel " + info + " error: " + e);
            return null;
        }
    }
}
