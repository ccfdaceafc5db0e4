/*
 * Holds a buyer flag and an integer status set by the constructor. Both fields stay public and can
 * be written afterwards.
 */
package com.sk.weichat.bean.event;

public class EventMallOrderRefresh {

    public EventMallOrderRefresh(boolean isBuyer, int status) {
        this.isBuyer = isBuyer;
        this.status = status;
    }

    public boolean isBuyer;
    public int status;
}
