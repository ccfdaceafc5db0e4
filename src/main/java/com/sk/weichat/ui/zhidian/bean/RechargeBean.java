package com.sk.weichat.ui.zhidian.bean;

import java.util.List;

/**
 * The points recharge options: each is an amount of money and the points it buys.
 */
public class RechargeBean {
    private List<ZhiDotTopUpsBean> zhiDotTopUps;

    public List<ZhiDotTopUpsBean> getZhiDotTopUps() {
        return zhiDotTopUps;
    }

    public static class ZhiDotTopUpsBean {
        /**
         * money is a double, so a price such as 0.1 is not held exactly; round it when showing it.
         */
        private double money;
        private int zhiDotCount;

        public double getMoney() {
            return money;
        }

        public int getZhiDotCount() {
            return zhiDotCount;
        }
    }
}
