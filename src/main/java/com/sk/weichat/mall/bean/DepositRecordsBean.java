package com.sk.weichat.mall.bean;

/**
 * One security deposit record: what happened (depositType 0 thawing, 1 thaw, 2 frozen, 3 thawed, 4 paid, 5 order payment), when and how much.
 */
public class DepositRecordsBean {
    /**
     * The codes are listed in the class comment; other values have no meaning here.
     */
    private int depositType;
    /**
     * Kept as the string given, not parsed.
     */
    private String createTime;
    private String price;

    public int getDepositType() {
        return depositType;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
