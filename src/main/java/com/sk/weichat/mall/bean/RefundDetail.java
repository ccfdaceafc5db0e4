/*
 * Holds a refund request's reason text and its creation time as a long that reads 0 when the
 * source leaves it out.
 */
package com.sk.weichat.mall.bean;

/**
 * A buyer's refund request.
 */
public class RefundDetail {
    private String reason;
    private long createTime;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
