/*
 * Four string fields with getters and setters. Even the amount is text, so any arithmetic needs
 * the caller to parse it first.
 */
package com.sk.weichat.mall.bean;

/**
 * A shop mode's security deposit: its type, name (moShiStr), amount (price) and description.
 */
public class DepositPaymentBean {
    /**
     * Held as a string; this class gives no meaning to its values.
     */
    private String type;
    private String moShiStr;
    private String price;
    private String desc;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoShiStr() {
        return moShiStr;
    }

    public void setMoShiStr(String moShiStr) {
        this.moShiStr = moShiStr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
