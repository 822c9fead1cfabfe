/*
 * Holds one Google order as plain fields that Gson turns into the JSON toString returns, so each
 * field's name is its key in that JSON. The getters and setters only read and write the fields,
 * with no checks. name, account and hasPay have setters but no getters here, yet Gson still writes
 * them, since it reads the fields themselves.
 */
package com.elrerix.sdk.oversea.google_v3.pay.entity;

import com.google.gson.Gson;

/**
 * A Google order kept on the device until the server delivered it: the order, then, once paid
 * (hasPay), Play's proof of the purchase. timePlus counts the delivery attempts.
 */
public class GGPayloadData {
    private String goodsId;
    private String orderId;
    private String cost;
    private String currency;
    private int pid;
    private String name;
    private String account;
    /**
     * Starts at 0 and changes only through setTimePlus; nothing in this class counts it up.
     */
    private int timePlus;
    private boolean hasPay;
    private String payOrderId;
    private String token;
    private String originalJson;
    private String signature;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getTimePlus() {
        return timePlus;
    }

    public void setTimePlus(int timePlus) {
        this.timePlus = timePlus;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    /**
     * Play's order id.
     */
    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    /**
     * Play's purchase token.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The JSON that is stored and read back.
     */
    @Override
    public String toString() {
        // A new Gson is made on each call. With Gson's defaults, fields still null are left out,
        // while the int and boolean fields always appear. Renaming a field changes its key, and so
        // changes what JSON stored earlier maps to.
        return new Gson().toJson(this);
    }
}
