/*
 * Describes one wallet transaction record as strings: order and serial numbers, account details,
 * times, flow type and three money figures, plus an integer charge type. Amounts are held in
 * cents. The three ...Yuan methods turn amount, current balance and last balance into yuan strings
 * by dividing by 100 and passing the result to MoneyFormatter.format. The class is Serializable,
 * so a whole record can be written out at once.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import com.sk.weichat.util.money.MoneyFormatter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is a String or an int, both serializable, so no custom serialization handling is
 * needed.
 */
public class TradRecordBean implements Serializable {

    private String summary;             // 摘要
    private String raccountname;        // 转账方姓名
    private String amount;              // 交易金额
    private String curbalance;          // 当前余额
    private String payorderid;          // 交易订单号
    private String rbankaccount;        // 转入方账号
    private String createdtime;         // 创建时间
    private String waternum;            // 流水号
    /**
     * This is the only numeric field. It reads 0 when never set, whereas the string fields read
     * null.
     */
    private int chargeuptype;           // 充值类型
    private String ordernumber;         // 订单编号
    private String businesstime;        // 业务时间
    private String watertype;           // 流水类型
    private String watertypename;       // 流水名称
    private String walletnum;           // 钱包编号
    private String lastbalance;         // 上次余额

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRaccountname() {
        return raccountname;
    }

    public void setRaccountname(String raccountname) {
        this.raccountname = raccountname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurbalance() {
        return curbalance;
    }

    public void setCurbalance(String curbalance) {
        this.curbalance = curbalance;
    }

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getRbankaccount() {
        return rbankaccount;
    }

    public void setRbankaccount(String rbankaccount) {
        this.rbankaccount = rbankaccount;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getWaternum() {
        return waternum;
    }

    public void setWaternum(String waternum) {
        this.waternum = waternum;
    }

    public int getChargeuptype() {
        return chargeuptype;
    }

    public void setChargeuptype(int chargeuptype) {
        this.chargeuptype = chargeuptype;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getBusinesstime() {
        return businesstime;
    }

    public void setBusinesstime(String businesstime) {
        this.businesstime = businesstime;
    }

    public String getWatertype() {
        return watertype;
    }

    public void setWatertype(String watertype) {
        this.watertype = watertype;
    }

    public String getWatertypename() {
        return watertypename;
    }

    public void setWatertypename(String watertypename) {
        this.watertypename = watertypename;
    }

    public String getLastbalance() {
        return lastbalance;
    }

    public void setLastbalance(String lastbalance) {
        this.lastbalance = lastbalance;
    }

    public String getWalletnum() {
        return walletnum;
    }

    public void setWalletnum(String walletnum) {
        this.walletnum = walletnum;
    }

    // 金额以分存储，转换为元
    public String getAmountYuan() {
        // TextUtils.isEmpty is true for both null and "", so a missing amount returns the fixed
        // string "0.00" instead of reaching the BigDecimal constructor.
        if (TextUtils.isEmpty(getAmount())) {
            return "0.00";
        }else {
            // Dividing a decimal by 100 is always exact, so divide needs no rounding mode. "12345"
            // becomes 123.45 and "-250" becomes -2.5, but "100" becomes 1, so padding to two
            // decimals is left to MoneyFormatter. A non-numeric string throws
            // NumberFormatException from the BigDecimal constructor.
            return MoneyFormatter.format(new BigDecimal(getAmount()).divide(new BigDecimal("100")).toString());
        }
    }

    /**
     * Applies the same cents-to-yuan conversion as getAmountYuan to the current balance, with the
     * same "0.00" result for null or empty.
     */
    public String getCurbalanceYuan() {
        if (TextUtils.isEmpty(getCurbalance())) {
            return "0.00";
        }else {
            return MoneyFormatter.format(new BigDecimal(getCurbalance()).divide(new BigDecimal("100")).toString());
        }
    }

    /**
     * Applies the same conversion and fallback to lastbalance. It reads the value through
     * getLastbalance, whose capitalisation differs from this method's name.
     */
    public String getLastBalanceYuan() {
        if (TextUtils.isEmpty(getLastbalance())) {
            return "0.00";
        }else {
            return MoneyFormatter.format(new BigDecimal(getLastbalance()).divide(new BigDecimal("100")).toString());
        }
    }
}
