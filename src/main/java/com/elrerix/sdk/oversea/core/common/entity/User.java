package com.elrerix.sdk.oversea.core.common.entity;

/**
 * An account saved on the device with its password.
 */
public class User {
    private String account;
    private String pwd;

    public User(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
