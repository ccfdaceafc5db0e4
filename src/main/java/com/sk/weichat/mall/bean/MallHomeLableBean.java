/*
 * Holds one named entry with a type, an isDescribe flag, a describeText, a colorId and four lists
 * of MallHomeImageBean items. The constructors fill different subsets of the scalar fields, and
 * all four lists stay null until their setters run.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class MallHomeLableBean {

    private String name;
    /**
     * type and isDescribe default to 0, and the no-arg, one-arg and four-arg constructors all
     * leave type at that value.
     */
    private int type = 0;
    private int isDescribe = 0;
    private String describeText;
    private String colorId;
    private List<MallHomeImageBean> product;
    private List<MallHomeImageBean> shop;
    private List<MallHomeImageBean> bringGoods;//带货
    private List<MallHomeImageBean> shopBroadcast;//开店广播

    public MallHomeLableBean() {
    }

    /**
     * Sets only name; everything else keeps its default, 0 for the ints and null for the rest.
     */
    public MallHomeLableBean(String name) {
        this.name = name;
    }

    /**
     * This is the only constructor that sets type; the order of assignments here has no effect,
     * since each parameter goes to a different field.
     */
    public MallHomeLableBean(String name, int type, int isDescribe, String describeText, String colorId) {
        this.name = name;
        this.type = type;
        this.colorId = colorId;
        this.isDescribe = isDescribe;
        this.describeText = describeText;
    }

    /**
     * Works like the five-arg form but without type, which stays 0; for example, new
     * MallHomeLableBean(n, 1, text, c) gives type 0 and isDescribe 1.
     */
    public MallHomeLableBean(String name, int isDescribe, String describeText, String colorId) {
        this.name = name;
        this.isDescribe = isDescribe;
        this.colorId = colorId;
        this.describeText = describeText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIsDescribe() {
        return isDescribe;
    }

    public void setIsDescribe(int isDescribe) {
        this.isDescribe = isDescribe;
    }

    public String getDescribeText() {
        return describeText;
    }

    public void setDescribeText(String describeText) {
        this.describeText = describeText;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public List<MallHomeImageBean> getProduct() {
        return product;
    }

    /**
     * Each list setter stores the caller's list itself, so changes made later through that
     * reference are seen here.
     */
    public void setProduct(List<MallHomeImageBean> product) {
        this.product = product;
    }

    public List<MallHomeImageBean> getShop() {
        return shop;
    }

    public void setShop(List<MallHomeImageBean> shop) {
        this.shop = shop;
    }

    public List<MallHomeImageBean> getBringGoods() {
        return bringGoods;
    }

    public void setBringGoods(List<MallHomeImageBean> bringGoods) {
        this.bringGoods = bringGoods;
    }

    public List<MallHomeImageBean> getShopBroadcast() {
        return shopBroadcast;
    }

    public void setShopBroadcast(List<MallHomeImageBean> shopBroadcast) {
        this.shopBroadcast = shopBroadcast;
    }

    @Override
    public String toString() {
        return "MallHomeLableBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", isDescribe=" + isDescribe +
                ", describeText='" + describeText + '\'' +
                ", colorId='" + colorId + '\'' +
                ", product=" + product +
                ", shop=" + shop +
                ", bringGoods=" + bringGoods +
                ", shopBroadcast=" + shopBroadcast +
                '}';
    }
}
