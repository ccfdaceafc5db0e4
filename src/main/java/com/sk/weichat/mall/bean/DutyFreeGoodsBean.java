package com.sk.weichat.mall.bean;

import java.util.List;

/** A duty-free goods on the mall home: name, picture and its specifications' prices. */
public class DutyFreeGoodsBean {
    private String id;
    private String productName;
    private String productPic;
    private List<Attribute> attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /** One specification's price and market price. */
    public static class Attribute {
        private String price;
        private String origiPrice;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrigiPrice() {
            return origiPrice;
        }

        public void setOrigiPrice(String origiPrice) {
            this.origiPrice = origiPrice;
        }
    }
}
