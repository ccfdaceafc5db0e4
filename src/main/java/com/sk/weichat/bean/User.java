package com.sk.weichat.bean;

/**
 * A user of the app, as the server describes it; the logged-in one is ApiConfig's self user.
 */
public class User {
    private String userId;
    private String nickName;
    private String telephone;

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
