package com.sk.weichat.mall.bean;

/**
 * A shop in the mall.
 */
public class Shop {
    private String shopId;
    private String shopName;
    private String shopImg;
    private String userId;
    private String userName;
    private String announcement;
    private int rewardStrategy;
    private int needInviteCode;
    private int isShopChild;
    private String inviteCode;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getRewardStrategy() {
        return rewardStrategy;
    }

    public void setRewardStrategy(int rewardStrategy) {
        this.rewardStrategy = rewardStrategy;
    }

    public int getNeedInviteCode() {
        return needInviteCode;
    }

    public void setNeedInviteCode(int needInviteCode) {
        this.needInviteCode = needInviteCode;
    }

    public int getIsShopChild() {
        return isShopChild;
    }

    public void setIsShopChild(int isShopChild) {
        this.isShopChild = isShopChild;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
