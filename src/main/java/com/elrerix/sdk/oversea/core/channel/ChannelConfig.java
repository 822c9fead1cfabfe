/*
 * Holds a parsed channel config as two levels of sorted maps: channel name, then type. It is
 * filled through the package-private add, which the parser calls once for each item.
 */
package com.elrerix.sdk.oversea.core.channel;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A parsed channel config: channel name, then type, to its entry.
 */
public class ChannelConfig {
    private final Map<String, SortedMap<String, ChannelInfo>> channelMap = new TreeMap<>();

    void add(String name, String type, String className) {
        SortedMap<String, ChannelInfo> types = channelMap.get(name);
        if (types == null) {
            types = new TreeMap<>();
            channelMap.put(name, types);
        }
        // A second item with the same name and type replaces the first, so the last one in the
        // file wins.
        types.put(type, new ChannelInfo(name, type, className));
    }

    public Map<String, SortedMap<String, ChannelInfo>> getChannelMap() {
        return channelMap;
    }
}
