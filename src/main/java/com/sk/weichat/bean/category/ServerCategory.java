package com.sk.weichat.bean.category;

/**
 * A category as the server lists it: its group (parent) and the time it last changed.
 */
public class ServerCategory extends Category {
    /**
     * A separate field from parentId in Category; setting one leaves the other as it is.
     */
    private String groupId;
    /**
     * A plain long with no conversion here.
     */
    private long modifyTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
