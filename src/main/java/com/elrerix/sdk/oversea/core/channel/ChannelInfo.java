package com.elrerix.sdk.oversea.core.channel;

/**
 * One entry of the channel config: a channel's class for one type ("CORE", "LOGIN", "PAY",
 * "TRACK", "SHARE").
 */
public class ChannelInfo {
    private final String name;
    private final String type;
    private final String className;

    public ChannelInfo(String name, String type, String className) {
        this.name = name;
        this.type = type;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return name + "/" + type + ": " + className;
    }
}
