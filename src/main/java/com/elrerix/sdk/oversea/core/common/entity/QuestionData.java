package com.elrerix.sdk.oversea.core.common.entity;

import java.util.ArrayList;

/**
 * A support ticket with its messages. The texts are URL-encoded; status 0 to 3 as in
 * ServiceData; pic1 to pic3 are paths under the server's base URL.
 */
public class QuestionData {
    private String title_type;
    private String title;
    private String role_name;
    private String server_name;
    private int status;
    private String pic1;
    private String pic2;
    private String pic3;
    private ArrayList<ContentItem> content;

    public String getTitle_type() {
        return title_type;
    }

    public String getTitle() {
        return title;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public int getStatus() {
        return status;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public ArrayList<ContentItem> getContent() {
        return content;
    }
}
