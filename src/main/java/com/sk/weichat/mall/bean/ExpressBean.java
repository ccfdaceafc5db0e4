package com.sk.weichat.mall.bean;

/**
 * A courier: its name and the drawable resource of its logo.
 */
public class ExpressBean {
    private String name;
    /**
     * Despite the name, this is a drawable resource id for the logo.
     */
    private int url;

    public ExpressBean(String name, int url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getUrl() {
        return url;
    }
}
