package com.elrerix.sdk.oversea.core.common.entity;

/**
 * One message of a support ticket; type 1 is the player's own.
 */
public class ContentItem {
    private String add_time;
    private String content;
    private int type;

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
