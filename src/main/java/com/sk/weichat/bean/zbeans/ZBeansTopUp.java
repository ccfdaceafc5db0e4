package com.sk.weichat.bean.zbeans;

/**
 * A Z-beans recharge option: the money it costs and the Z-beans it buys.
 */
public class ZBeansTopUp {
    /**
     * Both amounts are strings; parse them before any arithmetic.
     */
    private String money;
    /**
     * The Z-beans that money buys.
     */
    private String zhiBeanCount;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getZhiBeanCount() {
        return zhiBeanCount;
    }

    public void setZhiBeanCount(String zhiBeanCount) {
        this.zhiBeanCount = zhiBeanCount;
    }
}
