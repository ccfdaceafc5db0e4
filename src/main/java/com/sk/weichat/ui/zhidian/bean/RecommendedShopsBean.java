/*
 * Every field is private with only a getter, so an instance is read as it was filled and never
 * changed through this class.
 */
package com.sk.weichat.ui.zhidian.bean;

import java.util.List;

/**
 * A recommended shop: its look, fans, whether the user follows it (isCollect 1) and up to three
 * of its products.
 */
public class RecommendedShopsBean {
    private String shopId;
    private String shopName;
    private String shopImg;
    private String industry;
    private int attentionNum;
    /**
     * An int flag rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int isCollect;
    /**
     * Null unless filled, as there is no initializer, and the limit of three products is not
     * enforced in this class.
     */
    private List<ProductsBean> products;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getIndustry() {
        return industry;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        /**
         * Price is kept as text, so it is returned exactly as received and never parsed or
         * computed on here.
         */
        private String price;
        private String productPic;

        public String getPrice() {
            return price;
        }

        public String getProductPic() {
            return productPic;
        }
    }
}
