package com.sk.weichat.bean.circle;

import java.util.List;

/**
 * A post in the public (circle) feed.
 */
public class PublicMessage {
    private String messageId;
    private String userId;
    private String nickName;
    private int praise;
    private Body body;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /** The full-size address of the post's first image, or null. */
    public String getFirstImageOriginal() {
        return body == null ? null : first(body.images);
    }

    /** The address of the post's first video, or null. */
    public String getFirstVideo() {
        return body == null ? null : first(body.videos);
    }

    private static String first(List<Resource> resources) {
        return resources == null || resources.isEmpty() ? null : resources.get(0).getOriginalUrl();
    }

    /** A post's text, images and videos. */
    public static class Body {
        private String text;
        private List<Resource> images;
        private List<Resource> videos;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Resource> getImages() {
            return images;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }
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
