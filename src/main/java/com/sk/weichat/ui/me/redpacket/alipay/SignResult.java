package com.sk.weichat.ui.me.redpacket.alipay;

/**
 * The signed order text that an Alipay payment starts from.
 */
public class SignResult {
    /**
     * This holds the order text as given. Nothing is signed or checked here.
     */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
