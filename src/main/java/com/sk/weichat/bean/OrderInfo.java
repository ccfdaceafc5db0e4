package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * What a payment is for: its amount and description.
 */
public class OrderInfo implements Serializable {
    /**
     * Kept as text as given; nothing here parses the amount.
     */
    private String money;
    private String desc;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
