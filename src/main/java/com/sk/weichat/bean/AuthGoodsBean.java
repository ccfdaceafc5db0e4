/*
 * Carries a goods item's id, picture, name, values and price as strings, plus a local check flag.
 * toContractGoodsBean copies the item into a ContractGoods for a contract.
 */
package com.sk.weichat.bean;

/**
 * A goods item the user may authorise in a contract; check is the picker's local state.
 */
public class AuthGoodsBean {
    private String id;
    private String productPic;
    private String productName;
    private String values;
    private String price;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Copies the string fields across, with productPic going to img, and sets the quantity to 1;
     * check is not carried over, so the ContractGoods holds no selection state.
     */
    public ContractGoods toContractGoodsBean() {
        ContractGoods goods = new ContractGoods();
        goods.setId(id);
        goods.setImg(productPic);
        goods.setProductName(productName);
        goods.setValues(values);
        goods.setPrice(price);
        goods.setNum(1);
        return goods;
    }
}
