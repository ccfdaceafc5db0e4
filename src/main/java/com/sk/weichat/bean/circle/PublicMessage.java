package com.sk.weichat.bean.circle;

import java.util.List;

/**
 * A post in the public (circle) feed.
 */
public class PublicMessage {
    private String messageId;
    private String userId;
    private String nickName;
    /**
     * The praise count; isPraise says whether this user is among them.
     */
    private int praise;
    private Body body;
    /**
     * An int flag, not a boolean: 1 means praised.
     */
    private int isPraise;
    private int forward;
    private int play;
    /**
     * Null until set; the getter returns the list itself, so changes through it affect this post.
     */
    private List<String> productIds;
    /**
     * Null until set; the getter returns the list itself, so changes through it affect this post.
     */
    private List<Comment> comments;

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

    /** 1 when the user praised this post. */
    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    /** How many times the post was forwarded. */
    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    /** How many times the post's video was played. */
    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    /** The ids of the goods the post's video brings. */
    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /** The size in bytes of the post's first video, or 0. */
    public long getFirstVideoSize() {
        // A missing body, a null video list or an empty one gives 0 rather than an exception. A
        // first video whose size was never set also reads 0.
        return body == null || body.videos == null || body.videos.isEmpty() ? 0 : body.videos.get(0).getSize();
    }

    /** The full-size address of the post's first image, or null. */
    public String getFirstImageOriginal() {
        // A null body, or a null or empty image list, gives null. A first image with no
        // originalUrl also gives null.
        return body == null ? null : first(body.images);
    }

    /** The address of the post's first video, or null. */
    public String getFirstVideo() {
        return body == null ? null : first(body.videos);
    }

    /**
     * Shared by the image and video lookups. Only index 0 is read and later entries are ignored. A
     * null element at index 0 makes getOriginalUrl fail.
     */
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
        private long size;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    /** A comment on a post: who wrote it and its text. */
    public static class Comment {
        private String nickName;
        private String body;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
