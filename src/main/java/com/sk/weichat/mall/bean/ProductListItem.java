/*
 * Holds one cart line: its own id next to the goods productId, plus name, picture, price as a
 * string, attribute text and the count cartNum. OrderListItem groups these lines per shop.
 */
package com.sk.weichat.mall.bean;

/**
 * One goods line in the cart.
 */
public class ProductListItem {
    /**
     * Two ids are kept: id for this line and productId for the goods item.
     */
    private String id;
    private String productId;
    private String productName;
    private String productPic;
    private String price;
    private String productAttr;
    /**
     * cartNum is an int count that reads 0 when unset; price stays a string, so a line total needs
     * that string parsed first.
     */
    private int cartNum;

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

    public String getProductAttr() {
        return productAttr;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }
}
