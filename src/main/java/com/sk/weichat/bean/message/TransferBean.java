package com.sk.weichat.bean.message;

/**
 * A short video shared into a chat, as the message's JSON content: the video, its title and
 * author, and the public message (msgId, label) it comes from.
 */
public class TransferBean {
    /**
     * The video's address; title and user_name describe it.
     */
    private String video_url;
    private String title;
    private String user_name;
    /**
     * The author's id; user_name is that author's display name.
     */
    private String userId;
    /**
     * The id of the public message that the video comes from.
     */
    private String msgId;
    /**
     * Comes with msgId from the public message; this class defines no values for it.
     */
    private int label;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
