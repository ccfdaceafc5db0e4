package com.sk.weichat.bean;

/**
 * A video saved on the device (a call's screen recording): owner, path, length in seconds, size
 * in bytes and creation time in seconds.
 */
public class VideoFile {
    private String ownerId;
    private String filePath;
    /**
     * Seconds, not bytes: fileSize below holds the byte count.
     */
    private long fileLength;
    /**
     * Bytes, while fileLength above holds seconds.
     */
    private long fileSize;
    /**
     * Seconds, not milliseconds; multiply by 1000 before using it as a millisecond time.
     */
    private long createTime;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
