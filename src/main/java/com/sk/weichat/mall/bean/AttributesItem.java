/*
 * A plain holder with getter and setter pairs; no field is parsed or checked here.
 */
package com.sk.weichat.mall.bean;

/**
 * One specification of a goods item: its name, the comma-separated values, price and image.
 */
public class AttributesItem {
    private String name;
    /**
     * Kept as one string; splitting it on commas is left to the code that reads it.
     */
    private String values;
    /**
     * Held as text, not as a number.
     */
    private String price;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
