/*
 * Plain holder for the order details a game passes when starting a payment. It holds ids for the
 * game, server, role and product, the price and currency as text, and display fields. It has only
 * getters, setters and a toString, with no validation, so unset strings stay null and unset ints
 * stay 0.
 */
package com.elrerix.sdk.oversea.core.api;

public class PayInfo {

    private int pid; //游戏appid
    private int sid; //服务器id
    private String roleName; //角色名
    private String remark; //其它信息
    private String productId; //商品id
    private String channel_mark; //渠道标识
    private String currency; //货币类型
    /**
     * The price is kept as a String, so its format is whatever the caller sets; nothing here
     * parses it.
     */
    private String cost; //消费价格
    private String areaName;
    private String productName;
    /**
     * Role level; it is 0 until setLevel is called.
     */
    private int level;

    private String roleId;

    /**
     * 区域
     *
     * @return
     */
    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getChannel_mark() {
        return channel_mark;
    }

    public void setChannel_mark(String channel_mark) {
        this.channel_mark = channel_mark;
    }

    public String getCost() {
        return cost;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    /**
     * Stored as given; null or an empty string is accepted.
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getSid() {
        return sid;
    }

    /**
     * sid defaults to 0 when never set, and toString then shows sid=0.
     */
    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Lists every field except areaName, with strings quoted and ints bare; for example, pid 5 and
     * role name hero print as pid=5, roleName='hero'.
     */
    @Override
    public String toString() {
        return "PayInfo{" +
                "pid=" + pid +
                ", sid=" + sid +
                ", roleName='" + roleName + '\'' +
                ", remark='" + remark + '\'' +
                ", productId='" + productId + '\'' +
                ", channel_mark='" + channel_mark + '\'' +
                ", currency='" + currency + '\'' +
                ", cost='" + cost + '\'' +
                ", productName='" + productName + '\'' +
                ", roleId='" + roleId + '\'' +
                ",level=" + level +
                '}';
    }
}
