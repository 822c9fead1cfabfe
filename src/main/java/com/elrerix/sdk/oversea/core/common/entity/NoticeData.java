/*
 * Holds a notice's id and title, both strings, with getters only.
 */
package com.elrerix.sdk.oversea.core.common.entity;

public class NoticeData {
    private String nid;
    private String title;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }
}
