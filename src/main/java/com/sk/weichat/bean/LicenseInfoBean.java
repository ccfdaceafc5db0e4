/*
 * Holds a certified company's details as plain strings: credit code, address, legal representative
 * name, company name, two dates and imageUrlOrCoding. Each field has a matching getter and setter
 * with no parsing or checks, so every value comes back exactly as it was set, null included.
 */
package com.sk.weichat.bean;

public class LicenseInfoBean {

    private String certifiedAccount;    //企业信用代码
    private String certifiedAddress;    //地址
    private String certifiedName;    //法人 姓名
    private String companyName;    //公司名称
    /**
     * Both dates are unparsed strings. Any format rule belongs to whoever fills or reads them.
     */
    private String establish_date;    //成立日期
    /**
     * This value is stored and returned as given, like the other fields, and nothing here checks
     * its content.
     */
    private String imageUrlOrCoding;
    private String valid_period;    //有效日期

    public String getCertifiedAccount() {
        return certifiedAccount;
    }

    public void setCertifiedAccount(String certifiedAccount) {
        this.certifiedAccount = certifiedAccount;
    }

    public String getCertifiedAddress() {
        return certifiedAddress;
    }

    public void setCertifiedAddress(String certifiedAddress) {
        this.certifiedAddress = certifiedAddress;
    }

    public String getCertifiedName() {
        return certifiedName;
    }

    public void setCertifiedName(String certifiedName) {
        this.certifiedName = certifiedName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEstablish_date() {
        return establish_date;
    }

    public void setEstablish_date(String establish_date) {
        this.establish_date = establish_date;
    }

    public String getValid_period() {
        return valid_period;
    }

    public void setValid_period(String valid_period) {
        this.valid_period = valid_period;
    }

    public String getImageUrlOrCoding() {
        return imageUrlOrCoding;
    }

    public void setImageUrlOrCoding(String imageUrlOrCoding) {
        this.imageUrlOrCoding = imageUrlOrCoding;
    }

}
