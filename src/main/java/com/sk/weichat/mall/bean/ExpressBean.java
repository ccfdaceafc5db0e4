package com.sk.weichat.mall.bean;

/**
 * A courier: its name and the drawable resource of its logo.
 */
public class ExpressBean {
    private String name;
    private int iconRes;

    /**
     * There are no setters, so the name and logo never change after construction.
     */
    public ExpressBean(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
