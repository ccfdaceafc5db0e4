/*
 * Holds four int counters of unfinished work, each with a plain getter and setter and no checks on
 * its value.
 */
package com.sk.weichat.mall.bean;

public class DepositConditionBean {

    /**
     * All counters start at 0, so an object that no setter has touched reads as zero everywhere.
     */
    private int unfinishedAS;
    private int unfinishedASApply;
    private int unfinishedASApplyDate;
    private int unfinishedOrder;

    public int getUnfinishedAS() {
        return unfinishedAS;
    }

    public void setUnfinishedAS(int unfinishedAS) {
        this.unfinishedAS = unfinishedAS;
    }

    public int getUnfinishedASApply() {
        return unfinishedASApply;
    }

    public void setUnfinishedASApply(int unfinishedASApply) {
        this.unfinishedASApply = unfinishedASApply;
    }

    public int getUnfinishedOrder() {
        return unfinishedOrder;
    }

    public void setUnfinishedOrder(int unfinishedOrder) {
        this.unfinishedOrder = unfinishedOrder;
    }

    public int getUnfinishedASApplyDate() {
        return unfinishedASApplyDate;
    }

    public void setUnfinishedASApplyDate(int unfinishedASApplyDate) {
        this.unfinishedASApplyDate = unfinishedASApplyDate;
    }
}
