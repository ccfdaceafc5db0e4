/*
 * Plain data holder for a commission response: a balance kept as a string and a list of
 * CommissionInfoBean entries, with getters and setters.
 */
package com.sk.weichat.ui.redemption.bean;

import java.util.List;

public class CommissionBean {
    private String balance;
    private List<CommissionInfoBean> data;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<CommissionInfoBean> getData() {
        return data;
    }

    public void setData(List<CommissionInfoBean> data) {
        this.data = data;
    }
}
