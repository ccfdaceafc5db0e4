/*
 * Five string fields with getters and setters. The user fields and the goods fields are only held
 * side by side; nothing here links them.
 */
package com.sk.weichat.mall.bean;

/**
 * One goods transfer of a shop: who passed the goods on, and the goods.
 */
public class GoodsTransfer {
    /**
     * userId and username are stored separately, and setting one does not change the other.
     */
    private String userId;
    private String username;
    private String productId;
    private String productImg;
    private String desc;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
