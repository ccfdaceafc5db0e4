/*
 * Although it stands for a shop, its fields carry product names: ShopItemAdapter shows productPic
 * as the picture and productName as the name.
 */
package com.sk.weichat.mall.bean;

/** A shop on the mall home shop row; type "0" marks the user's own shop. */
public class MallHomeShopBean {
    private String productId;
    private String productName;
    private String productPic;
    private String userId;
    /**
     * A string, so the own-shop test compares text: "0", not the number 0.
     */
    private String type;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
