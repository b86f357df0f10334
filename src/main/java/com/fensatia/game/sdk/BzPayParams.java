/*
 * Holds one purchase as plain fields; BzProxyImplApi.order reads them into the order request's
 * form fields, and BzControlCenter then passes the same object on to the channel's pay.
 */
package com.fensatia.game.sdk;

/**
 * What the game pays for: the price in yuan, the product, the role and the game's own order id.
 */
public class BzPayParams {

    /**
     * Posted as String.valueOf(price), so a price of 6 goes out as 6.0; any value, zero or
     * negative included, is stored as given.
     */
    private float price;
    private String roleId;
    private String roleName;
    /**
     * An int here, but posted as text in the role_level field.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Posted as product_id, followed in the form by product_name and product_desc.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Posted as cp_order_id; the answer carries a separate order_id of the server's own.
     */
    private String orderID;
    private String vip;
    /**
     * Posted unchanged as extension; a null here, like any unset String field, goes out as an
     * empty value.
     */
    private String extension;
    private int buyNum;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
