package com.sk.weichat.bean;

/**
 * The relation to a user after the server changed it: status 1 following, 2 friends, 0 none.
 */
public class AttentionUser {
    private String toUserId;
    /**
     * Stays 0, none, when the answer carries no status.
     */
    private int status;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
