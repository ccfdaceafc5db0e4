package com.sk.weichat.mall.bean;

/**
 * Event: the selected specification changed the goods' price.
 */
public class UpdateGoodDetail {
    private String price;


    /**
     * This constructor leaves price null, so subscribers must allow for a null price.
     */
    public UpdateGoodDetail() {
    }

    public UpdateGoodDetail(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
