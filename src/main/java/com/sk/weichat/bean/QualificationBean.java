/*
 * Bundles six string fields about a company's qualification: name, phone, credit number, license
 * number, representative name and address. Each has a plain getter and setter with no validation,
 * formatting or defaults, so a field that was never set reads as null.
 */
package com.sk.weichat.bean;

public class QualificationBean {

    /**
     * companyName  公司名称
     * phone  电话
     * certifiedAccount   社会信用号
     * idCard  营业执照号
     * certifiedName  法人名称
     * certifiedAddress  法人地址
     */

    private String companyName;
    /**
     * The phone is kept as a string, so any digits, separators or leading zeros survive unchanged.
     */
    private String phone;
    private String certifiedAccount;
    /**
     * Like the other fields this is a bare string, and no length or checksum check is applied.
     */
    private String idCard;
    private String certifiedName;
    private String certifiedAddress;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCertifiedAccount() {
        return certifiedAccount;
    }

    public void setCertifiedAccount(String certifiedAccount) {
        this.certifiedAccount = certifiedAccount;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCertifiedName() {
        return certifiedName;
    }

    public void setCertifiedName(String certifiedName) {
        this.certifiedName = certifiedName;
    }

    public String getCertifiedAddress() {
        return certifiedAddress;
    }

    public void setCertifiedAddress(String certifiedAddress) {
        this.certifiedAddress = certifiedAddress;
    }
}
