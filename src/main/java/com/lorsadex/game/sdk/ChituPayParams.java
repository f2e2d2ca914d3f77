/*
 * Mutable holder the caller fills with setters before a purchase. ReqMsgUtil.pay reads the price,
 * product id and name, buy count, server id, role id and name, and the extension from it to build
 * the pay request. Counts are ints turned into decimal text when sent; the price is already text.
 */
package com.lorsadex.game.sdk;

/**
 * What the game buys, as the Chitu server takes it; the extension carries the caller's order id.
 */
public class ChituPayParams {
    /**
     * Sent through String.valueOf, so an unset count goes out as "0".
     */
    private int buyNum;
    private int coinNum;
    /**
     * A null extension is sent as an empty string, because the request builder replaces every null
     * field value with "".
     */
    private String extension;
    /**
     * Kept as text and sent exactly as set, so its format, e.g. "6.00" versus "6", reaches the
     * server unchanged and is part of the signed text.
     */
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private int ratio;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
