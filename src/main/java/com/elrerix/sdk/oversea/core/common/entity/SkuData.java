package com.elrerix.sdk.oversea.core.common.entity;

import com.google.gson.Gson;

/**
 * A product the server sells (game_commodity).
 */
public class SkuData {
    private String commodity_id;
    private String amount;
    private String currency;
    private String name;

    public String getCommodity_id() {
        return commodity_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    /**
     * The product as a JSON object, as the game receives it.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
