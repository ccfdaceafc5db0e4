/*
 * Holds one receiver's share of a fans red packet, with plain getters and setters and no checks.
 */
package com.sk.weichat.bean;

/**
 * One receiver of a fans red packet: who, how much and when (milliseconds).
 */
public class RedPacketReceiveInfoBean {
    private String userId;
    private String userName;
    /**
     * Amount taken, as text; nothing here parses it.
     */
    private String money;
    /**
     * Moment of receipt in milliseconds; it stays 0 when the answer carries none.
     */
    private long time;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
