package com.sk.weichat.bean.circle;

/**
 * A post in the public (circle) feed.
 */
public class PublicMessage {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
