package com.elrerix.sdk.oversea.core.common.entity;

/**
 * The VIP offer: status 1 when the player already is a member; the images are paths under the
 * server's base URL.
 */
public class VipData {
    private String wechat;
    private String line;
    private int status;
    private String bg_image;
    private String button_image;

    public String getWechat() {
        return wechat;
    }

    public String getLine() {
        return line;
    }

    public int getStatus() {
        return status;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getButton_image() {
        return button_image;
    }
}
