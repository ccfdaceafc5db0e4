/*
 * Holds one fans red packet as the server sends it, with plain getters and setters and no checks
 * or derived values. It is Serializable, so it can be carried whole to the screens that open or
 * list the packet.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A fans red packet sent in a room: the sender, the greeting, how many packets of how much money,
 * and how many were taken and how much is left.
 */
public class FansRedPacketBean implements Serializable {
    /**
     * Packet id, distinct from the sender's userId and the roomId it was sent in.
     */
    private String id;
    private String userId;
    private String userName;
    private String roomId;
    private String greetings;
    /**
     * Number of packets; with receiveCount it gives how many remain, e.g. count 10 and
     * receiveCount 3 leave 7 still to take.
     */
    private int count;
    private int receiveCount;
    /**
     * Total amount as text; no arithmetic is done on it here.
     */
    private String money;
    /**
     * Amount not yet taken, also text, so it can be shown as given without parsing.
     */
    private String over;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }
}
