/*
 * Holds one order as read-only fields: there are no setters and no constructor taking values, so
 * nothing here changes them.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * An order the server created (addApiOrder). url is its web pay page; branch orders count the
 * amount in cents.
 */
public class OrderData {
    private String order_id;
    private String product_id;
    /**
     * amount is a string. For a branch order it counts cents, so "100" stands for 1.00 of the
     * currency.
     */
    private String amount;
    private String currency;
    private String uid;
    private String url;
    private String account;
    /**
     * pid is an int here, while PurchaseData keeps its pid as a string.
     */
    private int pid;
    private String roleName;
    private boolean branch;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getAccount() {
        return account;
    }

    public int getPid() {
        return pid;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isBranch() {
        return branch;
    }
}
