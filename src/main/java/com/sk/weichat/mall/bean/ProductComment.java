/*
 * Holds one comment on a goods item as plain fields: its id, the commenter's id and name, the
 * text, the creation time as a string and a list of image strings. There is no logic; each getter
 * returns what the matching setter stored.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

/**
 * The latest comment on a goods item.
 */
public class ProductComment {
    private String commentId;
    private String commentUserId;
    private String commentUsername;
    private String commentContent;
    private String commentCreateTime;
    /**
     * The list object is stored and returned as is, so it is null until set and callers share it
     * with this bean.
     */
    private List<String> commentImages;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUsername() {
        return commentUsername;
    }

    public void setCommentUsername(String commentUsername) {
        this.commentUsername = commentUsername;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentCreateTime() {
        return commentCreateTime;
    }

    public void setCommentCreateTime(String commentCreateTime) {
        this.commentCreateTime = commentCreateTime;
    }

    public List<String> getCommentImages() {
        return commentImages;
    }

    public void setCommentImages(List<String> commentImages) {
        this.commentImages = commentImages;
    }
}
