package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A support ticket of the list: status 0 unhandled, 1 handling, 2 handled, 3 cancelled; title is
 * URL-encoded.
 */
public class ServiceData {
    private int id;
    private String title;
    private int status;
    private String add_time;
    private String re_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getRe_time() {
        return re_time;
    }
}
