/*
 * A plain holder of the shop's id, name and picture address, each a string with a getter and
 * setter; nothing is derived or checked.
 */
package com.sk.weichat.mall.bean;

/** The user's own shop on the mall home shop row. */
public class MallHomeMyShop {
    private String shopId;
    private String shopName;
    private String imageUrl;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
