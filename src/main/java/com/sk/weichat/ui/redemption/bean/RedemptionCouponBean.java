/*
 * Plain holder for one shop's row in the coupon list: id, name, image and coupon count, each with
 * a getter and setter.
 */
package com.sk.weichat.ui.redemption.bean;

/**
 * The user's coupons of one shop: the shop and the coupons left.
 */
public class RedemptionCouponBean {
    /**
     * This is the value a tap on the row sends to the coupon detail request.
     */
    private String shopId;
    private String shopName;
    private String shopImg;
    /**
     * The count is held as a string, as received.
     */
    private String ticketNum;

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

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }
}
