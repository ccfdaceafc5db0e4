/*
 * Holds one goods row of a contract (id, picture, product name, specification, quantity and price)
 * with plain getters and setters and no checks. The third-level category row extends it, filling
 * only id and product name.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * One goods row of a contract: the goods named in its audit data, or an authorised goods item.
 */
public class ContractGoods implements Serializable {
    private String id;
    private String img;
    private String productName;
    private String values;      // 规格
    /**
     * Quantity; it stays 0 when never set, as for a category row.
     */
    private int num;
    /**
     * Kept as text exactly as given, so nothing here rounds or parses it; callers must parse it
     * before doing arithmetic.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
