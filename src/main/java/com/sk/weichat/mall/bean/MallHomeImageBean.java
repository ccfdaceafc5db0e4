package com.sk.weichat.mall.bean;

/** One picture of a mall home label card; type tells which card it belongs to. */
public class MallHomeImageBean {
    /**
     * Set only; this class has no getters.
     */
    private int type;
    private String img;

    public void setType(int type) {
        this.type = type;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
