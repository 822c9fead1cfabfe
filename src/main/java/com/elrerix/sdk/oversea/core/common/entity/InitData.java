/*
 * Holds the init answer as plain fields with getters and setters, and no method checks or converts
 * any value. A few fields have only a setter: is_screenshot, notice_show_type and back_img. Their
 * values can be stored here but not read back through this class.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * The init switches the server answers (see InitManager): is_* flags are 1 for on.
 */
public class InitData {
    /**
     * Every int field is 0 until it is set, so a flag that is never set does not read as on.
     */
    private int is_fan;
    private int is_user;
    private int is_suspension;
    private int is_recharge;
    private int is_package;
    private int is_customer;
    private int is_fb;
    private int is_google;
    /**
     * Despite the is_ prefix this field is a String, so the 1-for-on rule of the int flags does
     * not apply to it.
     */
    private String is_fanurl;
    private int is_screenshot;
    private String game_name;
    /**
     * v_type is an int, while v_times, v_url and v_content are kept as raw strings. Nothing here
     * parses the time or checks the URL, and nothing checks the four against each other.
     */
    private int v_type;
    private String v_times;
    private String v_url;
    private String v_content;
    private int notice_show_type;
    /**
     * onestorekey and in_permission are stored exactly as given, and an unset one stays null.
     */
    private String onestorekey;
    private String in_permission;
    private String back_img;
    private int is_debug;
    private int is_raider;
    /**
     * limit_level is a plain int with no range check, so 0, negative or very large values are kept
     * as given.
     */
    private int limit_level;

    public int getIs_fan() {
        return is_fan;
    }

    /**
     * Each setter only stores its argument, with no validation, so passing null to a String setter
     * leaves that field null.
     */
    public void setIs_fan(int is_fan) {
        this.is_fan = is_fan;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public int getIs_suspension() {
        return is_suspension;
    }

    public void setIs_suspension(int is_suspension) {
        this.is_suspension = is_suspension;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public int getIs_package() {
        return is_package;
    }

    public void setIs_package(int is_package) {
        this.is_package = is_package;
    }

    public int getIs_customer() {
        return is_customer;
    }

    public void setIs_customer(int is_customer) {
        this.is_customer = is_customer;
    }

    public int getIs_fb() {
        return is_fb;
    }

    public void setIs_fb(int is_fb) {
        this.is_fb = is_fb;
    }

    public int getIs_google() {
        return is_google;
    }

    public void setIs_google(int is_google) {
        this.is_google = is_google;
    }

    public String getIs_fanurl() {
        return is_fanurl;
    }

    public void setIs_fanurl(String is_fanurl) {
        this.is_fanurl = is_fanurl;
    }

    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public int getV_type() {
        return v_type;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public String getV_times() {
        return v_times;
    }

    public void setV_times(String v_times) {
        this.v_times = v_times;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public String getV_content() {
        return v_content;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public void setNotice_show_type(int notice_show_type) {
        this.notice_show_type = notice_show_type;
    }

    public String getOnestorekey() {
        return onestorekey;
    }

    public void setOnestorekey(String onestorekey) {
        this.onestorekey = onestorekey;
    }

    public String getIn_permission() {
        return in_permission;
    }

    public void setIn_permission(String in_permission) {
        this.in_permission = in_permission;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    /**
     * is_debug is an int flag like those at the top of the class, not a boolean, so callers
     * compare it with 1.
     */
    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    public int getIs_raider() {
        return is_raider;
    }

    public void setIs_raider(int is_raider) {
        this.is_raider = is_raider;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public void setLimit_level(int limit_level) {
        this.limit_level = limit_level;
    }
}
