/*
 * Holds an account's profile as plain string fields, and the whole object can be serialized
 * through Serializable. Only area, crea_num and communication_type have setters; the other eight
 * fields can only be read from outside.
 */
package com.elrerix.sdk.oversea.core.common.entity;

import java.io.Serializable;

/**
 * The account's profile (doSelectInfo); gender "1" is male.
 */
public class UserData implements Serializable {
    /**
     * Each field stays null until something fills it. The getters return the value as is, with no
     * default and no parsing.
     */
    private String account;
    private String name;
    private String gender;
    private String birthday;
    private String area;
    private String crea_num;
    private String communication_type;
    private String address;
    private String tel;
    private String third_name;
    private String email;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    /**
     * These three setters change only this object's copy; nothing in this class sends the change
     * anywhere.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getCrea_num() {
        return crea_num;
    }

    public void setCrea_num(String crea_num) {
        this.crea_num = crea_num;
    }

    public String getCommunication_type() {
        return communication_type;
    }

    public void setCommunication_type(String communication_type) {
        this.communication_type = communication_type;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getThird_name() {
        return third_name;
    }

    public String getEmail() {
        return email;
    }
}
