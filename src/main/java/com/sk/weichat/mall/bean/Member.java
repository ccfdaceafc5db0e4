package com.sk.weichat.mall.bean;

/**
 * A member of a shop, as shown in relation lists.
 */
public class Member {
    /**
     * Both fields stay null until set, so a row that shows them must allow for null.
     */
    private String userId;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
