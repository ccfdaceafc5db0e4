package com.sk.weichat.ui.zhidian.bean;

import java.util.List;

/**
 * The user's points account: its id, the usable balance and its records.
 */
public class MyZhidianInfoBean {
    private String id;
    /**
     * The balance is held as text rather than a number, so it has to be parsed before any
     * arithmetic.
     */
    private String usableZhiDot;
    private List<ZhiDotRecordsBean> zhiDotRecords;

    public String getId() {
        return id;
    }

    public String getUsableZhiDot() {
        return usableZhiDot;
    }

    public List<ZhiDotRecordsBean> getZhiDotRecords() {
        return zhiDotRecords;
    }

    /**
     * One change of the balance; status 1 (exchange) and 3 (withdraw) take points off, the others
     * add them. createTime is in milliseconds.
     */
    public static class ZhiDotRecordsBean {
        private String title;
        private long createTime;
        private int status;
        private int zhiDotCount;

        public String getTitle() {
            return title;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public int getZhiDotCount() {
            return zhiDotCount;
        }
    }
}
