package com.sk.weichat.mall.bean;

import java.util.List;

/** A duty-free goods on the mall home: name, picture and its specifications' prices. */
public class DutyFreeGoodsBean extends Goods {
    /**
     * One price pair per specification. It may be null when none was sent.
     */
    private List<Attribute> attributes;

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /** One specification's price and market price. */
    public static class Attribute {
        private String price;
        /**
         * The market price, set beside price for comparison.
         */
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
