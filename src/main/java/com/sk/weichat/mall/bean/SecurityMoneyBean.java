package com.sk.weichat.mall.bean;

/**
 * The shop's paid security deposit: its id, the amount paid (price), the amount required (mustPrice) and the shop mode (type).
 */
public class SecurityMoneyBean {
    private String id;
    /**
     * price and mustPrice are strings, so parse both before comparing them. As strings, "100"
     * sorts before "20".
     */
    private String price;
    private String mustPrice;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMustPrice() {
        return mustPrice;
    }

    public void setMustPrice(String mustPrice) {
        this.mustPrice = mustPrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
