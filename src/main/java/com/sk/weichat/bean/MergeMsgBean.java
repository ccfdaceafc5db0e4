/*
 * Holds a room merge application taken from a group notice, with plain getters and setters. It
 * names the applicant, the two rooms by jid and display name, and the answer given.
 */
package com.sk.weichat.bean;

/**
 * A merge application as a group notice carries it: who applies from which room to merge with
 * which room, and the answer (0 pending, 1 refused, 2 agreed).
 */
public class MergeMsgBean {
    /**
     * The applicant's user id; nickname is that applicant's display name.
     */
    private String fromUserId;
    private String nickname;
    private String toUserName;
    private String roomName;
    /**
     * The two rooms are identified by jid; roomName and toUserName only carry names alongside
     * them.
     */
    private String fromRoomJid;
    private String toRoomJid;
    /**
     * An int field defaults to 0, so a notice that carries no answer reads as pending.
     */
    private int agree;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFromRoomJid() {
        return fromRoomJid;
    }

    public void setFromRoomJid(String fromRoomJid) {
        this.fromRoomJid = fromRoomJid;
    }

    public String getToRoomJid() {
        return toRoomJid;
    }

    public void setToRoomJid(String toRoomJid) {
        this.toRoomJid = toRoomJid;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }
}
