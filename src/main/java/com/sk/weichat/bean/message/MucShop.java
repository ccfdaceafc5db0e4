/*
 * Plain data holder for a shop's group room, filled through its setters and read through its
 * getters with no checks or conversions.
 */
package com.sk.weichat.bean.message;

/**
 * A shop's group room as the shop groups list shows it.
 */
public class MucShop {
    private String id;
    private String jid;
    private String name;
    private String desc;
    /**
     * A long whose unit is not fixed here; it stays 0 until set.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
