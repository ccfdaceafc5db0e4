/*
 * Holds the fields of an order to pay: shop, money and order total as strings, phone with area
 * code, detail and the two order ids. toOrderForPay narrows them to the OrderForPay shape by
 * copying only orderId and payOrderId; the money, contact and shop fields are not carried over.
 */
package com.sk.weichat.mall.bean;

/**
 * An order to pay as the duty-free page hands it over.
 */
public class PayOrderBean {
    private String shopId;
    /**
     * money and orderTotalPrice are two separate string amounts; nothing here compares or parses
     * them.
     */
    private String money;
    private String orderTotalPrice;
    private String phone;
    private String areaCode;
    private String detail;
    private String orderId;
    private String payOrderId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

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

    /** The order to pay: its id and its pay order id. */
    public OrderForPay toOrderForPay() {
        // A new OrderForPay is built on each call, so changing the returned object never touches
        // this bean; null ids are copied as null.
        OrderForPay orderForPay = new OrderForPay();
        orderForPay.setOrderId(orderId);
        orderForPay.setPayOrderId(payOrderId);
        return orderForPay;
    }
}
