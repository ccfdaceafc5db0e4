/*
 * Holds the details of one payment order: ids, an amount, a subject and body text, a currency and
 * a list of channel names, each behind a plain getter and setter.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class MallPayType {

    private String payOrderId;
    /**
     * amount is the only int field and defaults to 0; this class does not state its unit or check
     * its sign.
     */
    private int amount;
    private String mchOrderNo;
    private String subject;
    /**
     * The list is stored by reference and is null until set; this class treats an empty list and a
     * null one no differently.
     */
    private List<String> payChannelList;
    private String currency;
    private String body;

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setMchOrderNo(String mchOrderNo) {
        this.mchOrderNo = mchOrderNo;
    }

    public String getMchOrderNo() {
        return mchOrderNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setPayChannelList(List<String> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public List<String> getPayChannelList() {
        return payChannelList;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }


    @Override
    public String toString() {
        // Quotes every value, so an unset amount prints as amount = '0' and the channel list
        // prints its own toString inside quotes.
        return
                "MallPayType{" +
                        "payOrderId = '" + payOrderId + '\'' +
                        ",amount = '" + amount + '\'' +
                        ",mchOrderNo = '" + mchOrderNo + '\'' +
                        ",subject = '" + subject + '\'' +
                        ",payChannelList = '" + payChannelList + '\'' +
                        ",currency = '" + currency + '\'' +
                        ",body = '" + body + '\'' +
                        "}";
    }
}
