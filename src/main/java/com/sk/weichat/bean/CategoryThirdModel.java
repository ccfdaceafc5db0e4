package com.sk.weichat.bean;

import com.sk.weichat.bean.category.Category;

/**
 * A third-level category, the level a contract authorises. It is listed beside the authorised
 * goods (ContractEditActivity shows both with GoodsAdapter), so it is a ContractGoods whose name
 * is the category's.
 */
public class CategoryThirdModel extends ContractGoods {
    private boolean check;

    /**
     * Leaves id and name null.
     */
    public CategoryThirdModel() {
    }

    public CategoryThirdModel(Category category) {
        setId(category.getId());
        setProductName(category.getName());
    }

    /**
     * Named like the first- and second-level models' getName, but read from the product name.
     */
    public String getName() {
        return getProductName();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
