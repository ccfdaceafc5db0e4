/*
 * Plain data holder for one Z-beans record; every field is set and read through a matching getter
 * and setter with no checks.
 */
package com.sk.weichat.bean.zbeans;

/**
 * One change of the Z-beans balance; type 1 adds, others take off. createTime is in milliseconds.
 */
public class ZbeanRecordBean {
    private String title;
    private long createTime;
    private int type;
    /**
     * The amount is a String, so callers must parse it; whether it adds or takes off is given by
     * type.
     */
    private String zhiBeanCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZhiBeanCount() {
        return zhiBeanCount;
    }

    public void setZhiBeanCount(String zhiBeanCount) {
        this.zhiBeanCount = zhiBeanCount;
    }
}
