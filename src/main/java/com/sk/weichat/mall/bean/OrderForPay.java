/*
 * Pairs an order id with its pay order id as plain strings, the shape PayOrderBean.toOrderForPay
 * fills from its own two fields.
 */
package com.sk.weichat.mall.bean;

/**
 * An order waiting to be paid.
 */
public class OrderForPay {
    private String orderId;
    private String payOrderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
