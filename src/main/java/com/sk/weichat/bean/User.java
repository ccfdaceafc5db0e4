/*
 * Holds a user's profile as the server sends it: identity, phone, sex, birthday, place, balance,
 * description, location and account kind. Apart from plain getters and setters, its only logic is
 * getTelephoneNoAreaCode, which strips a leading "86" from the stored phone.
 */
package com.sk.weichat.bean;

/**
 * A user of the app, as the server describes it; the logged-in one is ApiConfig's self user.
 */
public class User {
    private String userId;
    private String nickName;
    private String telephone;
    private int sex;
    /**
     * Kept as a long number rather than a date object; it stays 0 when the server sends none.
     */
    private long birthday;
    /**
     * Province and city are ids, not names; both stay 0 when unset.
     */
    private int provinceId;
    private int cityId;
    /**
     * Kept as a double, so amounts may carry binary rounding error when added up.
     */
    private double balance;
    private String description;
    /**
     * Latitude and longitude are plain doubles and stay 0 when the server sends no location.
     */
    private double latitude;
    private double longitude;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /** The telephone without its leading country code "86". */
    public String getTelephoneNoAreaCode() {
        // Strips any leading "86", e.g. "86123" gives "123" and "8612" gives "12"; a number
        // without that prefix, or null, comes back unchanged.
        return telephone != null && telephone.startsWith("86") ? telephone.substring(2) : telephone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The account's kind as the server gives it; the square's user rows label type 2 "star". */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
