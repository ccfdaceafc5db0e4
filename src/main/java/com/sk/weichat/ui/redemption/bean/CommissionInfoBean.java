/*
 * Plain data holder for one commission record as parsed from the server, with a getter and setter
 * for each of remark, type, amount text and creation time.
 */
package com.sk.weichat.ui.redemption.bean;

/**
 * One commission record; type 1 is income. createTime is in milliseconds.
 */
public class CommissionInfoBean {
    private String remark;
    private int type;
    /**
     * The amount is kept as the text received, not as a number, so any arithmetic needs parsing
     * first.
     */
    private String commissionYuan;
    private long createTime;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommissionYuan() {
        return commissionYuan;
    }

    public void setCommissionYuan(String commissionYuan) {
        this.commissionYuan = commissionYuan;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
