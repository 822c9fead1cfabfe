package com.elrerix.sdk.oversea.google_v3.pay.entity;

import com.google.gson.Gson;

/**
 * A product as the game receives it: Play's details (same keys as Play's JSON), or the server's
 * product with type "inService".
 */
public class SkuDetail {
    private String productId;
    private String price;
    private String price_currency_code;
    private String description;
    private String type;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
