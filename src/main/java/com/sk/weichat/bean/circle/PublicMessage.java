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

    /**
     * An image or video of a post: its full-size address.
     */
    public static class Resource {
        private String originalUrl;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }
    }
}
