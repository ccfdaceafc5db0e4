package com.sk.weichat.mall.bean;

/**
 * A goods item as a chat message card carries it: id, name, image and the shop's name.
 */
public class Goods {
    private String id;
    private String productName;
    private String productPic;
    private String shopName;

    public Goods() {
    }

    public Goods(String id, String productName, String productPic, String shopName) {
        this.id = id;
        this.productName = productName;
        this.productPic = productPic;
        this.shopName = shopName;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getShopName() {
        return shopName;
    }
}
