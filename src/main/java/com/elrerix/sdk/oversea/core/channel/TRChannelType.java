package com.elrerix.sdk.oversea.core.channel;

/**
 * Which TRACK channels get an event: all of them, or the one of that name.
 */
public enum TRChannelType {
    AllChannel,
    Appsflyer
}
