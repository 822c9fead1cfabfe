/*
 * Holds one list row, with a country name, a number and a way of contact. All three are set in the
 * constructor and have no setters.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A row of the account centre's selection lists.
 */
public class TRListData {
    private String country;
    /**
     * number is an int, so leading zeros are lost and an unused number reads as 0.
     */
    private int number;
    private String communication;

    public TRListData(String country, int number, String communication) {
        this.country = country;
        this.number = number;
        this.communication = communication;
    }

    public String getCountry() {
        return country;
    }

    public int getNumber() {
        return number;
    }

    public String getCommunication() {
        return communication;
    }
}
