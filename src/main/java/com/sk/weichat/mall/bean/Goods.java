/*
 * Being Serializable, a whole goods can be passed through an Intent or Bundle. The no-argument
 * constructor leaves every field at its default (null, 0 or false) for setters to fill. The
 * four-argument constructor sets only id, name, picture and shop name and leaves the rest at those
 * defaults.
 */
package com.sk.weichat.mall.bean;

import java.io.Serializable;

/**
 * One goods item in the mall's lists (search, shop, collections).
 */
public class Goods implements Serializable {
    /**
     * id and productId are separate fields; the four-argument constructor fills only id.
     */
    private String id;
    private String productId;
    private String productName;
    private String productPic;
    /**
     * Held as text; MallGoodsAdapter shows it as given.
     */
    private String price;
    /**
     * An int; MallGoodsAdapter formats it into its sales line.
     */
    private int saleNum;
    private int rewardStrategy;
    private String shopArea;
    private String ticketPrice;
    /**
     * ticketPrice and backTicketNum are text as well, even where they hold numbers.
     */
    private String backTicketNum;
    private String shopId;
    private String shopName;
    /**
     * False until set.
     */
    private boolean dutyFreeGoods;
    /** Ticked in a pick list (AddGoodsListActivity); not sent by the server. */
    private boolean check;


    public Goods() {
    }

    /** A goods card for a chat: the item, its picture and its shop's name. */
    public Goods(String id, String productName, String productPic, String shopName) {
        this.id = id;
        this.productName = productName;
        this.productPic = productPic;
        this.shopName = shopName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getRewardStrategy() {
        return rewardStrategy;
    }

    public void setRewardStrategy(int rewardStrategy) {
        this.rewardStrategy = rewardStrategy;
    }

    public String getShopArea() {
        return shopArea;
    }

    public void setShopArea(String shopArea) {
        this.shopArea = shopArea;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getBackTicketNum() {
        return backTicketNum;
    }

    public void setBackTicketNum(String backTicketNum) {
        this.backTicketNum = backTicketNum;
    }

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

    public boolean isDutyFreeGoods() {
        return dutyFreeGoods;
    }

    public void setDutyFreeGoods(boolean dutyFreeGoods) {
        this.dutyFreeGoods = dutyFreeGoods;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
