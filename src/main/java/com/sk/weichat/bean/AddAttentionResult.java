package com.sk.weichat.bean;

/**
 * The server's answer to following a user: type 1 following only, 2 now friends.
 */
public class AddAttentionResult {
    /**
     * Stays 0 when the answer carries no type.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
