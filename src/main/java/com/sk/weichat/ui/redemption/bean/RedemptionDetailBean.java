package com.sk.weichat.ui.redemption.bean;

/**
 * One change of a shop's coupons; type 1 adds, others use them up. createTime is in seconds.
 */
public class RedemptionDetailBean {
    private String remark;
    /**
     * Seconds, so multiply by 1000 for a millisecond time: 1 becomes 1000.
     */
    private long createTime;
    private int type;
    /**
     * How many coupons this change added or used, kept as a string.
     */
    private String ticketNum;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }
}
