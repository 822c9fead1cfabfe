package com.elrerix.sdk.oversea.core.common.entity;

import java.util.Arrays;
import java.util.List;

/**
 * The places the account centre offers, with their phone area codes, and the ways of contact.
 */
public class LocationDate {

    public static List<TRLocationDate> getLocationDate() {
        return Arrays.asList(
                new TRLocationDate("台灣", 886, ""),
                new TRLocationDate("香港", 852, ""),
                new TRLocationDate("澳門", 853, ""),
                new TRLocationDate("新加坡", 65, ""),
                new TRLocationDate("馬來西亞", 60, ""));
    }

    public static List<TRLocationDate> getCommunication() {
        return Arrays.asList(
                new TRLocationDate("", 0, "WeChat"),
                new TRLocationDate("", 0, "Line"));
    }
}
