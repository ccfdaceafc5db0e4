package com.sk.weichat.bean.event;

/**
 * Posted when a recharge has been paid: payType 3 is the wallet; result is the trade number.
 */
public class RechargeResultEvent {
    /**
     * The only pay type named here; other values pass through unchecked.
     */
    public static final int PAY_TYPE_WALLET = 3;

    private final int payType;
    /**
     * The trade number, not a status text.
     */
    private final String result;

    public RechargeResultEvent(int payType, String result) {
        this.payType = payType;
        this.result = result;
    }

    public int getPayType() {
        return payType;
    }

    public String getResult() {
        return result;
    }
}
