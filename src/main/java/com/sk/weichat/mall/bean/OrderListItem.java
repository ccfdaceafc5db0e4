/*
 * Groups cart lines under one shop: a shop id, a shop name and a list of ProductListItem, each
 * carrying its own count as cartNum. The list is held by reference and is null until set.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

/**
 * One shop's part of a confirmed order.
 */
public class OrderListItem {
    private String shopId;
    private String shopName;
    private List<ProductListItem> productList;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<ProductListItem> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListItem> productList) {
        this.productList = productList;
    }
}
