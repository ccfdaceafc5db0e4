/*
 * A plain holder with a private field and a getter and setter pair for each value. Nothing is
 * checked or derived, so values come back exactly as they were set.
 */
package com.sk.weichat.mall.bean;

/**
 * A buyer's delivery address.
 */
public class AddressInfo {
    private String id;
    private String userName;
    private String telephone;
    private String areaCode;
    private String detail;
    /**
     * Held as an int, not a boolean; this class does not restrict its values.
     */
    private int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
