package com.elrerix.sdk.oversea.core.common.entity;

/**
 * A mail of the inbox list: status 0 unread, 1 read; title is URL-encoded.
 */
public class EmailData {
    private int id;
    private String title;
    private String times;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTimes() {
        return times;
    }

    public int getStatus() {
        return status;
    }
}
