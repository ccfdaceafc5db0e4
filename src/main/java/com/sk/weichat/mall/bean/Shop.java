/*
 * Holds one mall shop as a flat bean. It covers identity and owner fields, the announcement, and
 * settings for branch, back income, reward strategy, invite code and child shop. It also holds the
 * settle-in data: status with reason, type, description, area, industry, contacts, company,
 * business license and certifica list. OptimizeShopBean extends it with list fields; there is no
 * logic beyond getters and setters, so the meaning of each code is left to callers.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

/**
 * A shop in the mall.
 */
public class Shop {
    /**
     * The int codes (branchType, rewardStrategy, needInviteCode, isShopChild, shopType) read 0
     * when unset; this class does not define their values.
     */
    private int branchType;
    /**
     * backIncomeNum is a string, so any caller doing arithmetic on it must parse it.
     */
    private String backIncomeNum;
    private String shopId;
    private String shopName;
    private String shopImg;
    /**
     * userId is held alongside userName, and this class does not keep the two in step.
     */
    private String userId;
    private String userName;
    private String announcement;
    private int rewardStrategy;
    private int needInviteCode;
    private int isShopChild;
    /**
     * inviteCode is a string held apart from needInviteCode; no method here checks one against the
     * other.
     */
    private String inviteCode;
    // What the owner filled in to settle in; shopStatus "0" under review, "-1" rejected (see reason), "-2" banned.
    private String shopStatus;
    /**
     * setShopStatus and setReason are independent, so changing one leaves the other as it was;
     * callers update both together.
     */
    private String reason;
    /**
     * shopType is an int code while shopStatus is a string, so the two are compared differently:
     * == for this, equals for the status.
     */
    private int shopType;
    private String shopDesc;
    private String area;
    private String industry;
    private String contacts;
    private String phone;
    private String email;
    private String companyName;
    private String businessLicense;
    /**
     * certifica is a list of strings stored by reference; it is null until set and is returned as
     * the same object.
     */
    private List<String> certifica;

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

    public int getBranchType() {
        return branchType;
    }

    public void setBranchType(int branchType) {
        this.branchType = branchType;
    }

    public String getBackIncomeNum() {
        return backIncomeNum;
    }

    public void setBackIncomeNum(String backIncomeNum) {
        this.backIncomeNum = backIncomeNum;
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

    public String getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public List<String> getCertifica() {
        return certifica;
    }

    public void setCertifica(List<String> certifica) {
        this.certifica = certifica;
    }
}
