package com.elrerix.sdk.oversea.core.common.entity;

/**
 * The activity banner: img is a path under the server's base URL, img_url the page it opens.
 */
public class ActivityData {
    private String img;
    private String img_url;

    public String getImg() {
        return img;
    }

    public String getImg_url() {
        return img_url;
    }
}
