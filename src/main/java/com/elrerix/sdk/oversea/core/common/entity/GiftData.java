/*
 * Holds one gift pack with its claim state, validity times, name, count and usage texts, all kept
 * as strings.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A gift pack; re_status "0" means not yet claimed.
 */
public class GiftData {
    /**
     * Even the id, the count and the times are strings, so nothing here parses or checks them.
     */
    private String id;
    private String re_status;
    private String begin_times;
    private String close_times;
    private String pack_name;
    private String s_count;
    private String pack_contact;
    private String pack_use;
    private String pack_method;

    public String getId() {
        return id;
    }

    public String getRe_status() {
        return re_status;
    }

    /**
     * The only setter of the class, so re_status is the one field that can be changed through it.
     */
    public void setRe_status(String re_status) {
        this.re_status = re_status;
    }

    public String getBegin_times() {
        return begin_times;
    }

    public String getClose_times() {
        return close_times;
    }

    public String getPack_name() {
        return pack_name;
    }

    public String getS_count() {
        return s_count;
    }

    public String getPack_contact() {
        return pack_contact;
    }

    public String getPack_use() {
        return pack_use;
    }

    public String getPack_method() {
        return pack_method;
    }
}
