/*
 * Holds a pay account's form fields and server state. The static factories fix the account type.
 * toMap turns the fields into request params and drops the empty ones. getUsableBalanceYuan
 * converts the balance string from cents to yuan with two decimals.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A pay account (personal or company): what the open-account form sends and what the account
 * queries answer. Money is held in integer cents, as in TradRecordBean.
 */
public class AccountInfoBean implements Serializable {
    /**
     * isPersonal and isCompany recognise only these two values; a bean made with new keeps
     * accountType 0, which is neither, until setAccountType is called.
     */
    public static final int TYPE_PERSONAGE = 1;
    public static final int TYPE_COMPANY = 2;

    private String id;
    private int accountType;
    private String userId;
    private String username;
    private String accountname;
    private String mobilephone;
    private String smsCode;
    private String bankaccount;
    private String bank;
    private String bankcode;
    private int bankcardtype;
    private String businesslicenseno;
    private int licenceType;
    private String taxno;
    private String legalperson;
    private int status;
    private int isPay;
    private String usableBalance;

    /**
     * Returns a blank bean whose only set field is accountType; callers fill in the rest through
     * the setters.
     */
    public static AccountInfoBean createPersonage() {
        AccountInfoBean bean = new AccountInfoBean();
        bean.accountType = TYPE_PERSONAGE;
        return bean;
    }

    public static AccountInfoBean createCompany() {
        AccountInfoBean bean = new AccountInfoBean();
        bean.accountType = TYPE_COMPANY;
        return bean;
    }

    public boolean isPersonal() {
        return accountType == TYPE_PERSONAGE;
    }

    public boolean isCompany() {
        return accountType == TYPE_COMPANY;
    }

    /** The form's fields as request params; unset ones are left out. */
    public Map<String, String> toMap() {
        // HashMap accepts null values, so unset String fields go in as null and are taken out
        // again with the empty ones below.
        Map<String, String> map = new HashMap<>();
        map.put("accountType", String.valueOf(accountType));
        map.put("userId", userId);
        map.put("username", username);
        map.put("accountname", accountname);
        map.put("mobilephone", mobilephone);
        map.put("smsCode", smsCode);
        map.put("bankaccount", bankaccount);
        map.put("bank", bank);
        map.put("bankcode", bankcode);
        // The int fields are always sent, as "0" when unset, because String.valueOf of an int is
        // never empty and so survives the removal below.
        map.put("bankcardtype", String.valueOf(bankcardtype));
        map.put("businesslicenseno", businesslicenseno);
        map.put("licenceType", String.valueOf(licenceType));
        map.put("taxno", taxno);
        map.put("legalperson", legalperson);
        // Removing through values() deletes the whole entry. TextUtils.isEmpty is true for null
        // and "", but a field holding only spaces is kept.
        map.values().removeIf(TextUtils::isEmpty);
        return map;
    }

    public String getUsableBalanceYuan() {
        // Null or empty gives "0.00". Otherwise "12345" becomes 123.45 and "5" becomes 0.05. A
        // value with more than two digits of scale after the shift, such as "1.5" (0.015), makes
        // setScale(2) throw ArithmeticException. Non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(usableBalance) ? "0.00"
                : new BigDecimal(usableBalance).movePointLeft(2).setScale(2).toPlainString();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAccountname() { return accountname; }
    public void setAccountname(String accountname) { this.accountname = accountname; }
    public String getMobilephone() { return mobilephone; }
    public void setMobilephone(String mobilephone) { this.mobilephone = mobilephone; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public String getBankaccount() { return bankaccount; }
    public void setBankaccount(String bankaccount) { this.bankaccount = bankaccount; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getBankcode() { return bankcode; }
    public void setBankcode(String bankcode) { this.bankcode = bankcode; }
    public int getBankcardtype() { return bankcardtype; }
    public void setBankcardtype(int bankcardtype) { this.bankcardtype = bankcardtype; }
    public String getBusinesslicenseno() { return businesslicenseno; }
    public void setBusinesslicenseno(String businesslicenseno) { this.businesslicenseno = businesslicenseno; }
    public int getLicenceType() { return licenceType; }
    public void setLicenceType(int licenceType) { this.licenceType = licenceType; }
    public String getTaxno() { return taxno; }
    public void setTaxno(String taxno) { this.taxno = taxno; }
    public String getLegalperson() { return legalperson; }
    public void setLegalperson(String legalperson) { this.legalperson = legalperson; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getIsPay() { return isPay; }
    public void setIsPay(int isPay) { this.isPay = isPay; }
    public String getUsableBalance() { return usableBalance; }
    public void setUsableBalance(String usableBalance) { this.usableBalance = usableBalance; }
}
