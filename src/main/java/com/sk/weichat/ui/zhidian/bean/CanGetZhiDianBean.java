/*
 * Holds the list of claimable points entries, each with an id, a point count and the earning
 * task's name; every field is private and only has a getter.
 */
package com.sk.weichat.ui.zhidian.bean;

import java.util.List;

/**
 * The points waiting to be claimed, one entry per water drop.
 */
public class CanGetZhiDianBean {
    /**
     * Stays null unless something fills it, since there is no setter or initializer, so check it
     * before iterating.
     */
    private List<ZhiDotReceiveListBean> zhiDotReceiveList;

    public List<ZhiDotReceiveListBean> getZhiDotReceiveList() {
        return zhiDotReceiveList;
    }

    public static class ZhiDotReceiveListBean {
        private String id;
        private int zhiDotNum;
        private String taskName;

        public String getId() {
            return id;
        }

        public int getZhiDotNum() {
            return zhiDotNum;
        }

        public String getTaskName() {
            return taskName;
        }
    }
}
