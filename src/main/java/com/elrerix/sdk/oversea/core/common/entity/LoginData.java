/*
 * Holds the logged-in account's fields with getters and setters. The exception is bind_channel,
 * which has only a setter, so its Facebook or Google code cannot be read back through this class.
 */
package com.elrerix.sdk.oversea.core.common.entity;

/**
 * The logged-in account as the server's login answers it. bind_status and account_status are
 * "1" or "0"; bind_channel is 1 for Facebook, 2 for Google.
 */
public class LoginData {
    private String account;
    private String uid;
    private String name;
    /**
     * bind_status and account_status are strings, so they must be compared with "1" or "0" as
     * text, not as numbers.
     */
    private String bind_status;
    /**
     * Unlike the two status fields this one is an int, and it is 0 when never set.
     */
    private int bind_channel;
    private String email;
    private String pwd;
    private String account_status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBind_status() {
        return bind_status;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setBind_channel(int bind_channel) {
        this.bind_channel = bind_channel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }
}
