/*
 * Describes a partial change to an order list: a buyer flag, a status, a refresh kind, an order
 * id, a changed status and a MyOrder. The constructor copies all six values into public fields
 * without checking them, so the fields can still be reassigned later.
 */
package com.sk.weichat.bean.event;

import com.sk.weichat.mall.bean.MyOrder;

public class EventMallOrderRefreshPart {
    /**
     * These constants, 0 to 2, are named for the refresh field, but the constructor accepts any
     * int without checking it against them.
     */
    public static final int Refresh_Add = 0;
    public static final int Refresh_Remove = 1;
    public static final int Refresh_Modify = 2;

    public EventMallOrderRefreshPart(boolean isBuyer, int status, int refresh, String orderId, int changeStatus,
                                     MyOrder order) {
        this.isBuyer = isBuyer;
        this.status = status;
        this.refresh = refresh;
        this.orderId = orderId;
        this.changeStatus = changeStatus;
        this.order = order;
    }

    public boolean isBuyer;
    public int status;
    public int refresh;
    public String orderId;
    public int changeStatus;
    public MyOrder order;
}
