/*
 * Pairs a list of MallHomeShopBean entries with one MallHomeMyShop object, each behind a plain
 * getter and setter.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class MallHomeShop {

    /**
     * The fields have no access modifier, so code in this package can read or replace them without
     * going through the setters.
     */
    List<MallHomeShopBean> retInfo;
    MallHomeMyShop myShopInfo;

    @Override
    public String toString() {
        return "MallHomeShop{" +
                "retInfo=" + retInfo +
                ", myShopInfo=" + myShopInfo +
                '}';
    }

    public List<MallHomeShopBean> getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(List<MallHomeShopBean> retInfo) {
        this.retInfo = retInfo;
    }

    public MallHomeMyShop getMyShopInfo() {
        return myShopInfo;
    }

    public void setMyShopInfo(MallHomeMyShop myShopInfo) {
        this.myShopInfo = myShopInfo;
    }
}
