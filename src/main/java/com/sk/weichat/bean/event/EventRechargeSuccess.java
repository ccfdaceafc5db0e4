package com.sk.weichat.bean.event;

/**
 * Posted when Alipay reports a recharge paid; result is Alipay's result JSON.
 */
public class EventRechargeSuccess {
    /**
     * Alipay's raw JSON text, passed on without parsing.
     */
    private final String result;

    public EventRechargeSuccess(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
