package com.sk.weichat.bean;

import com.sk.weichat.util.BankCardFormatter;

import java.io.Serializable;

/**
 * A bank card bound to the user's pay account.
 */
public class BindCardInfoBean implements Serializable {
    private String id;
    private String bankName;
    /**
     * The full card number. getFormatHideNo masks it again on each call, so no masked copy is
     * kept.
     */
    private String backCardCode;
    private int cardType;

    /** The card number with all but its last four digits hidden. */
    public String getFormatHideNo() {
        return BankCardFormatter.maskCardNumber(backCardCode);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBackCardCode() { return backCardCode; }
    public void setBackCardCode(String backCardCode) { this.backCardCode = backCardCode; }
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
}
