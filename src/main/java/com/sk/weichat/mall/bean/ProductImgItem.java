package com.sk.weichat.mall.bean;

/**
 * One image of a goods item.
 */
public class ProductImgItem {
    /**
     * Only the url is carried, and it stays null until set.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
