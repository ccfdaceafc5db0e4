package com.sk.weichat.mall.bean;

/**
 * One margin (security deposit) notice: when, its title and its text.
 */
public class MarginNotifyVo {
    /**
     * All three fields are final and set only by the constructor, so a notice never changes after
     * it is built.
     */
    private final String time;
    private final String notify;
    private final String msg;

    public MarginNotifyVo(String time, String notify, String msg) {
        this.time = time;
        this.notify = notify;
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public String getNotify() {
        return notify;
    }

    public String getMsg() {
        return msg;
    }
}
