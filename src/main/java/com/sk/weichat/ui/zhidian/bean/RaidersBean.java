package com.sk.weichat.ui.zhidian.bean;

/**
 * One line of the points guide: a task, its reward and how to do it.
 */
public class RaidersBean {
    /**
     * Unlike the other point beans this one has setters, so its fields can be filled or changed in
     * code.
     */
    private String taskName;
    /**
     * The reward counts whole points.
     */
    private int zhiDotNum;
    private String explain;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getZhiDotNum() {
        return zhiDotNum;
    }

    public void setZhiDotNum(int zhiDotNum) {
        this.zhiDotNum = zhiDotNum;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
