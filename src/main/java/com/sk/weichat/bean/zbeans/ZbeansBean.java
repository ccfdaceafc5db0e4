/*
 * Groups what one Z-beans screen needs: the balance as text, a list of ZBeansTopUp options and a
 * list of ZbeanRecordBean entries.
 */
package com.sk.weichat.bean.zbeans;

import java.util.List;

/**
 * The user's Z-beans: the balance, the recharge options and the latest records.
 */
public class ZbeansBean {
    private String zhiBeanCount;
    /**
     * Both lists are stored and returned as the same reference, so changes made through a getter's
     * result alter this object; either is null until set.
     */
    private List<ZBeansTopUp> topUps;
    private List<ZbeanRecordBean> records;

    public String getZhiBeanCount() {
        return zhiBeanCount;
    }

    public void setZhiBeanCount(String zhiBeanCount) {
        this.zhiBeanCount = zhiBeanCount;
    }

    public List<ZBeansTopUp> getTopUps() {
        return topUps;
    }

    public void setTopUps(List<ZBeansTopUp> topUps) {
        this.topUps = topUps;
    }

    public List<ZbeanRecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<ZbeanRecordBean> records) {
        this.records = records;
    }
}
