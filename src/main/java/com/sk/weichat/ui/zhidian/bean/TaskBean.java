package com.sk.weichat.ui.zhidian.bean;

/**
 * A task that earns points: its reward, how many times it can still be done, and the index of the
 * screen that does it (SkipHelper).
 */
public class TaskBean {
    private String id;
    private String taskName;
    /**
     * zhiDotNum is the points one completion earns, and taskCount is how many completions are
     * left.
     */
    private int zhiDotNum;
    private int taskCount;
    /**
     * skipIndex is text, not an int, even though SkipHelper uses it as the index of the screen
     * that does the task.
     */
    private String skipIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getSkipIndex() {
        return skipIndex;
    }

    public void setSkipIndex(String skipIndex) {
        this.skipIndex = skipIndex;
    }
}
