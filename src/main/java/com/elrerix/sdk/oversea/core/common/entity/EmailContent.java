package com.elrerix.sdk.oversea.core.common.entity;

/**
 * The body of a mail; content is URL-encoded HTML.
 */
public class EmailContent {
    private String times;
    private String content;

    public String getTimes() {
        return times;
    }

    public String getContent() {
        return content;
    }
}
