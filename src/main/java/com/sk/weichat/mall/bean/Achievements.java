/*
 * Holds a set of sales totals: counts of orders, forwards and returned orders as ints, plus the
 * matching money sums and an overall total as strings. Values are read and written only through
 * plain getters and setters, with no checks tying one to another.
 */
package com.sk.weichat.mall.bean;

public class Achievements {

    /**
     * Money values are kept as text, so no arithmetic or rounding happens here, and an unset one
     * stays null.
     */
    private String totalSum;
    private String orderSumMoney;
    /**
     * Counts default to 0, so an unset count cannot be told apart from a real zero.
     */
    private int orderNumber;
    private int forwardNumber;
    private int orderReturnNumber;
    private String forwardSumMoney;
    private String orderReturnSumMoney;

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public void setOrderSumMoney(String orderSumMoney) {
        this.orderSumMoney = orderSumMoney;
    }

    public String getOrderSumMoney() {
        return orderSumMoney;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setForwardNumber(int forwardNumber) {
        this.forwardNumber = forwardNumber;
    }

    public int getForwardNumber() {
        return forwardNumber;
    }

    public void setOrderReturnNumber(int orderReturnNumber) {
        this.orderReturnNumber = orderReturnNumber;
    }

    public int getOrderReturnNumber() {
        return orderReturnNumber;
    }

    public void setForwardSumMoney(String forwardSumMoney) {
        this.forwardSumMoney = forwardSumMoney;
    }

    public String getForwardSumMoney() {
        return forwardSumMoney;
    }

    public void setOrderReturnSumMoney(String orderReturnSumMoney) {
        this.orderReturnSumMoney = orderReturnSumMoney;
    }

    public String getOrderReturnSumMoney() {
        return orderReturnSumMoney;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, ints included, and prints null for any string never
        // set, e.g. totalSum = 'null'.
        return
                "Achievements{" +
                        "totalSum = '" + totalSum + '\'' +
                        ",orderSumMoney = '" + orderSumMoney + '\'' +
                        ",orderNumber = '" + orderNumber + '\'' +
                        ",forwardNumber = '" + forwardNumber + '\'' +
                        ",orderReturnNumber = '" + orderReturnNumber + '\'' +
                        ",forwardSumMoney = '" + forwardSumMoney + '\'' +
                        ",orderReturnSumMoney = '" + orderReturnSumMoney + '\'' +
                        "}";
    }
}
