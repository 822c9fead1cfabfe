package com.elrerix.sdk.oversea.core.common.entity;

import java.util.Arrays;
import java.util.List;

/**
 * The places the account centre offers, with their phone area codes, and the ways of contact.
 */
public class LocationData {

    public static List<TRLocationData> getLocations() {
        return Arrays.asList(
                new TRLocationData("台灣", 886, ""),
                new TRLocationData("香港", 852, ""),
                new TRLocationData("澳門", 853, ""),
                new TRLocationData("新加坡", 65, ""),
                new TRLocationData("馬來西亞", 60, ""));
    }

    public static List<TRLocationData> getCommunication() {
        return Arrays.asList(
                new TRLocationData("", 0, "WeChat"),
                new TRLocationData("", 0, "Line"));
    }
}
