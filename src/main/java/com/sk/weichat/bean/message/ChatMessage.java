package com.sk.weichat.bean.message;

/**
 * One chat message, as stored by ChatMessageDao and shown in the chat screens.
 */
public class ChatMessage {
    private int type;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String content;
    private String filePath;
    /**
     * The message's unique id; NewFriendMessage builds one from a dashless random UUID.
     */
    private String packetId;
    private long timeSend;
    /**
     * 0: not sent yet, 1: sent.
     */
    private int messageState;
    /**
     * True when this device's user sent the message, false when it was received.
     */
    private boolean mySend;
    /**
     * The row id in the local database.
     */
    private int _id;
    /**
     * The file of a media message is on the server; uploadSchedule: the percent sent so far.
     */
    private boolean upload;
    /**
     * A percent, so 0 to 100; this class has no setter for it.
     */
    private int uploadSchedule;
    /**
     * The other side has read it (a read receipt came).
     */
    private boolean sendRead;
    /**
     * Deleted once read.
     */
    private boolean isReadDel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Read-only in this class, like uploadSchedule, sendRead and isReadDel: none has a setter
     * here.
     */
    public boolean isUpload() {
        return upload;
    }

    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public boolean isSendRead() {
        return sendRead;
    }

    /**
     * Named get rather than is, unlike the other boolean getters; property-based tools see it
     * under a different name.
     */
    public boolean getIsReadDel() {
        return isReadDel;
    }
}
