/*
 * Holds the game's role as fields with getters and setters, and turns itself into JSON through
 * Gson in toString.
 */
package com.elrerix.sdk.oversea.core.common.entity;

import com.google.gson.Gson;

/**
 * The game's role: sid is the server (zone) id.
 */
public class RoleData {
    private String name;
    private String remark;
    /**
     * sid and level are ints and stay 0 until they are set.
     */
    private int sid;
    private String channel_mark;
    private String roleId;
    private int level;
    private String areaName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getChannel_mark() {
        return channel_mark;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call. It writes each field under its Java name, such as
        // roleId or channel_mark, so renaming a field changes the JSON key. By Gson's default,
        // null fields are left out.
        return new Gson().toJson(this);
    }
}
