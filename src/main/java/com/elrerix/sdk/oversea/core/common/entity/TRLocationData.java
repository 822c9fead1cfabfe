package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A place with its phone area code, or a way of contact.
 */
public class TRLocationData {
    private String chName;
    private int areaCode;
    private String communication;

    public TRLocationData(String chName, int areaCode, String communication) {
        this.chName = chName;
        this.areaCode = areaCode;
        this.communication = communication;
    }

    public String getChName() {
        return chName;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public String getCommunication() {
        return communication;
    }
}
