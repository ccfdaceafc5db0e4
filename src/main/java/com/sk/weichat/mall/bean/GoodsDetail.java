/*
 * Holds one product's details: names and description text, ids for the product, shop and category,
 * several price and reward figures, image and attribute lists, a comment object and sale counters.
 * Every field is reached through a plain getter and setter with no validation, and toString builds
 * a one-line dump for logging.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class GoodsDetail {

    /**
     * Fare, commission and every price or money figure are strings, so formatting and parsing are
     * left to the caller, and unset ones stay null.
     */
    private String fare;
    private String productDescTitle;
    private String forwardCommission;
    private String price;
    /**
     * Both lists are stored by reference through their setters and stay null until set, so callers
     * that iterate them must check for null.
     */
    private List<ProductImgItem> productImg;
    private List<AttributesItem> attributes;
    private String productDescEnd;
    /**
     * id, shopId and categoryId are kept exactly as given, with no format check.
     */
    private String id;
    private String shopId;
    private String categoryId;
    private String productName;
    private String costPrice;
    private String backMoney;
    private String marketPrice;
    /**
     * rewardStrategy and productType are plain ints defaulting to 0; this class gives their values
     * no meaning and does not limit their range.
     */
    private int rewardStrategy;
    private String backTicketNum;
    private String ticketPrice;
    private String shopArea;
    /**
     * This is the only nested object, and it is null until setProductComment is called.
     */
    private ProductComment productComment;
    /**
     * saleNum starts at 0, and its setter accepts any int, negative values included.
     */
    private int saleNum;
    /**
     * Starts at -1 rather than 0, so until setIsSale runs the value differs from the 0 an unset
     * int would hold.
     */
    private int isSale = -1;
    private int productType;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getRewardStrategy() {
        return rewardStrategy;
    }

    public void setRewardStrategy(int rewardStrategy) {
        this.rewardStrategy = rewardStrategy;
    }

    public String getBackTicketNum() {
        return backTicketNum;
    }

    public void setBackTicketNum(String backTicketNum) {
        this.backTicketNum = backTicketNum;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }

    public String getShopArea() {
        return shopArea;
    }

    public void setShopArea(String shopArea) {
        this.shopArea = shopArea;
    }

    public ProductComment getProductComment() {
        return productComment;
    }

    public void setProductComment(ProductComment productComment) {
        this.productComment = productComment;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getProductDescTitle() {
        return productDescTitle;
    }

    public void setProductDescTitle(String productDescTitle) {
        this.productDescTitle = productDescTitle;
    }

    public String getForwardCommission() {
        return forwardCommission;
    }

    public void setForwardCommission(String forwardCommission) {
        this.forwardCommission = forwardCommission;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<ProductImgItem> getProductImg() {
        return productImg;
    }

    /**
     * Replaces the whole image list; passing null clears it, and toString then prints
     * productImg=null.
     */
    public void setProductImg(List<ProductImgItem> productImg) {
        this.productImg = productImg;
    }

    public List<AttributesItem> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributesItem> attributes) {
        this.attributes = attributes;
    }

    public String getProductDescEnd() {
        return productDescEnd;
    }

    public void setProductDescEnd(String productDescEnd) {
        this.productDescEnd = productDescEnd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getIsSale() {
        return isSale;
    }

    /**
     * Accepts any int, including -1, which makes the value look unset again.
     */
    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    @Override
    public String toString() {
        // Leaves out marketPrice, rewardStrategy, backTicketNum, ticketPrice and productType, so
        // log output will not show them; string fields are quoted, while ints and nested objects
        // are not.
        return "GoodsDetail{" +
                "fare='" + fare + '\'' +
                ", productDescTitle='" + productDescTitle + '\'' +
                ", forwardCommission='" + forwardCommission + '\'' +
                ", price='" + price + '\'' +
                ", productImg=" + productImg +
                ", attributes=" + attributes +
                ", productDescEnd='" + productDescEnd + '\'' +
                ", id='" + id + '\'' +
                ", shopId='" + shopId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", productName='" + productName + '\'' +
                ", costPrice='" + costPrice + '\'' +
                ", backMoney='" + backMoney + '\'' +
                ", shopArea='" + shopArea + '\'' +
                ", productComment=" + productComment +
                ", saleNum=" + saleNum +
                ", isSale=" + isSale +
                '}';
    }
}
