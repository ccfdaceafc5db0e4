package com.sk.weichat.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Someone the owner (the logged-in user) can chat with: a friend, a public number or, with a
 * roomFlag other than 0, a group (room) whose userId is the room's jid. FriendDao keeps them.
 */
public class Friend implements Serializable {
    /**
     * The logged-in user this entry belongs to, not the contact; the contact is userId.
     */
    private String ownerId;
    private String userId;
    private String nickName;
    /**
     * Set by the owner. When not empty it is shown instead of nickName.
     */
    private String remarkName;
    private String description;
    /**
     * 2: friend, 8: public number; other values are strangers or pending relations.
     */
    private int status;
    /**
     * 0 for a person. For a group, userId holds the room's jid, and roomId is a separate value
     * with its own setter.
     */
    private int roomFlag;
    private String roomId;
    private String roomCreateUserId;
    private String shopId;
    private int isSecretGroup;
    private String publicKeyRSARoom;
    private String chatKeyGroup;
    /**
     * The last message of the conversation and its time.
     */
    private String content;
    private long timeSend;
    /**
     * Unread messages of the conversation; 0 until set.
     */
    private int unReadNum;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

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

    public String getRemarkName() {
        return remarkName;
    }

    /**
     * The name shown for this friend: the remark name the owner gave, else the nickname.
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the nickname, which
        // may itself be null. A remark of one space is shown as it is.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getIsSecretGroup() {
        return isSecretGroup;
    }

    public void setIsSecretGroup(int isSecretGroup) {
        this.isSecretGroup = isSecretGroup;
    }

    public String getPublicKeyRSARoom() {
        return publicKeyRSARoom;
    }

    public void setChatKeyGroup(String chatKeyGroup) {
        this.chatKeyGroup = chatKeyGroup;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
