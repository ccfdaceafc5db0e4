package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A bank: looked up by card number (issuer name and code, debit/credit flag) or picked from the
 * bank list (name and logo), then carried with the holder's name and phone to the SMS step.
 */
public class BankInfoBean implements Serializable {
    private String name;
    private String imgUrl;
    private String phone;
    private String cardNo;
    private String issuer_name;
    private String issuer_code;
    /**
     * Stays 0 for a bank picked from the list, since only the card lookup fills it.
     */
    private int debit_credit_flag;

    public BankInfoBean() {
    }

    /**
     * A bank-list entry with name and logo only. The issuer fields, card number and phone stay
     * null until set.
     */
    public BankInfoBean(String name, String imgUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getIssuer_name() { return issuer_name; }
    public void setIssuer_name(String issuer_name) { this.issuer_name = issuer_name; }
    public String getIssuer_code() { return issuer_code; }
    public void setIssuer_code(String issuer_code) { this.issuer_code = issuer_code; }
    public int getDebit_credit_flag() { return debit_credit_flag; }
    public void setDebit_credit_flag(int debit_credit_flag) { this.debit_credit_flag = debit_credit_flag; }
}
