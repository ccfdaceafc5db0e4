/*
 * Plain data holder for a group room. Every field is read and written only through its getter and
 * setter pair, with no checks, so null names, zero counts and any other values pass through
 * unchanged.
 */
package com.sk.weichat.bean.message;

/**
 * A group chat room as the server describes it; its jid is the conversation's id.
 */
public class MucRoom {
    private String id;
    private String jid;
    private String name;
    private String desc;
    private String userId;
    /**
     * userSize and maxUserSize are independent ints that nothing here compares, so a room stored
     * with more users than its limit keeps both numbers as given.
     */
    private int userSize;
    private int maxUserSize;
    /**
     * Kept as an int rather than a boolean, so it holds whatever number was set; it is 0 until
     * set.
     */
    private int isSecretGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The room's creator.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public int getMaxUserSize() {
        return maxUserSize;
    }

    public void setMaxUserSize(int maxUserSize) {
        this.maxUserSize = maxUserSize;
    }

    public int getIsSecretGroup() {
        return isSecretGroup;
    }

    public void setIsSecretGroup(int isSecretGroup) {
        this.isSecretGroup = isSecretGroup;
    }
}
