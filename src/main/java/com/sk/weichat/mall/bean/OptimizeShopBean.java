package com.sk.weichat.mall.bean;

import java.util.List;

/**
 * A shop in the nearby and hot shop lists: the shop with its fans and a few of its goods.
 */
public class OptimizeShopBean extends Shop {
    /**
     * These mirror the shop fields of MallTabBean but sit on Shop. products stays null until set.
     */
    private int attentionNum;
    private List<Goods> products;

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public List<Goods> getProducts() {
        return products;
    }

    public void setProducts(List<Goods> products) {
        this.products = products;
    }
}
