/*
 * Holds one purchase as plain string fields that are set one by one through setters, with no
 * checks on any field or between them.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A paid purchase as it is sent to the server for delivery (see InternalAPI).
 */
public class PurchaseData {
    private String goodsId;
    private String orderId;
    private String currency;
    /**
     * cost is a string, so whatever amount format it is given is kept exactly as set.
     */
    private String cost;
    private String pid;
    /**
     * signature and originalJson are stored exactly as set; nothing in this class parses or
     * verifies them.
     */
    private String signature;
    private String originalJson;
    /**
     * Kept apart from orderId, so the store's own id and the order id sit side by side in the same
     * object.
     */
    private String gg_orderId;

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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    /**
     * The store's own order id.
     */
    public String getGg_orderId() {
        return gg_orderId;
    }

    public void setGg_orderId(String gg_orderId) {
        this.gg_orderId = gg_orderId;
    }
}
