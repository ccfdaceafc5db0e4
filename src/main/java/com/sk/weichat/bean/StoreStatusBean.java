package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * The review state of a supplier's store application: -1 not approved (remake says why), 1 under
 * review, 2 approved (loginUrl is the store's login page).
 */
public class StoreStatusBean implements Serializable {
    private String shopName;
    /**
     * Starts at 0, which is none of -1, 1 and 2.
     */
    private int status;
    /**
     * Read remake with status -1 and loginUrl with status 2. In other states they need not hold
     * anything.
     */
    private String remake;
    private String loginUrl;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemake() {
        return remake;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
