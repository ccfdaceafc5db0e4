/*
 * Collects a merchant's or supplier's settle-in form as the screens fill it in step by step:
 * company licence, legal person, ID card pictures and qualification images. setShop fills the form
 * from an existing shop when editing. At the end toJsonString turns every set field into one JSON
 * text, and toMerchantsParams turns the same fields into a flat map of request parameters.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.sk.weichat.mall.bean.Shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a merchant (type 1) or supplier (type 2) fills in to settle in: the form, the company
 * licence, the legal person's ID card and the qualification images. The screens hand it on to
 * each other as the "SettledInfoBean" extra; edit is true when an existing shop is changed.
 */
public class SettledInfoBean implements Serializable {
    /**
     * Values for type; the helpers isMerchant and isSupplier compare against them.
     */
    public static final int TYPE_MERCHANT = 1;
    public static final int TYPE_SUPPLIER = 2;

    /**
     * Only 1 or 2 is meaningful; any other value makes both isMerchant and isSupplier false.
     */
    private int type;
    /**
     * There is no setter, so the constructor alone decides whether this is an edit.
     */
    private boolean edit;
    private String shopName;
    private String shopDesc;
    private String shopLogo;
    private int shopType;
    /**
     * shopStatus and reason have no setters; only setShop fills them from an existing shop.
     */
    private int shopStatus;
    private String reason;
    private String area;
    private String areaIds;
    private String industry;
    private String industryIds;
    private String contacts;
    private String telephone;
    private String phone;
    private String email;
    private String contactEmailCode;
    private int needInviteCode;
    private int rewardStrategy;
    private String userId;
    private String userName;
    private String headImage;
    private int companyType;
    private int licenceType;
    private String companyName;
    private String layerPersonName;
    private String companyAddress;
    private String identificaCode;
    private String effectiveTime;
    private String invalidTime;
    private String supplyLicenceImg;
    private int certificateType;
    private String legalName;
    private String legalCode;
    private String legaladdrss;
    private String idcardFront;
    private String idcardBack;
    private long startTime;
    private long endTime;
    /**
     * Never null unless deserialised data sets it so; images keep the order in which they were
     * added.
     */
    private List<String> certifica = new ArrayList<>();

    /**
     * Defaults to a new application, not an edit.
     */
    public SettledInfoBean(int type) {
        this(type, false);
    }

    public SettledInfoBean(int type, boolean edit) {
        this.type = type;
        this.edit = edit;
    }

    public boolean isMerchant() {
        return type == TYPE_MERCHANT;
    }

    public boolean isSupplier() {
        return type == TYPE_SUPPLIER;
    }

    public boolean isEdit() {
        return edit;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIndustryIds(String industryIds) {
        this.industryIds = industryIds;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContactEmailCode(String contactEmailCode) {
        this.contactEmailCode = contactEmailCode;
    }

    public int getNeedInviteCode() {
        return needInviteCode;
    }

    public void setNeedInviteCode(int needInviteCode) {
        this.needInviteCode = needInviteCode;
    }

    public int getRewardStrategy() {
        return rewardStrategy;
    }

    public void setRewardStrategy(int rewardStrategy) {
        this.rewardStrategy = rewardStrategy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public int getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(int licenceType) {
        this.licenceType = licenceType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLayerPersonName() {
        return layerPersonName;
    }

    public void setLayerPersonName(String layerPersonName) {
        this.layerPersonName = layerPersonName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getIdentificaCode() {
        return identificaCode;
    }

    public void setIdentificaCode(String identificaCode) {
        this.identificaCode = identificaCode;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getSupplyLicenceImg() {
        return supplyLicenceImg;
    }

    public void setSupplyLicenceImg(String supplyLicenceImg) {
        this.supplyLicenceImg = supplyLicenceImg;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLegalCode() {
        return legalCode;
    }

    public void setLegalCode(String legalCode) {
        this.legalCode = legalCode;
    }

    public String getLegaladdrss() {
        return legaladdrss;
    }

    public void setLegaladdrss(String legaladdrss) {
        this.legaladdrss = legaladdrss;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(String idcardBack) {
        this.idcardBack = idcardBack;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Fills the form from the shop being edited; the licence picture stays an address, so the cache
     * path for a local copy is not needed.
     */
    public void setShop(Shop shop, String licenseCachePath) {
        // Fields the shop does not carry (type, edit, legal person, ID cards, dates) keep their
        // current values.
        shopName = shop.getShopName();
        shopLogo = shop.getShopImg();
        // A null or empty status becomes 0, otherwise it is parsed, e.g. "2" gives 2; a
        // non-numeric status throws NumberFormatException.
        shopStatus = TextUtils.isEmpty(shop.getShopStatus()) ? 0 : Integer.parseInt(shop.getShopStatus());
        reason = shop.getReason();
        rewardStrategy = shop.getRewardStrategy();
        needInviteCode = shop.getNeedInviteCode();
        shopType = shop.getShopType();
        shopDesc = shop.getShopDesc();
        area = shop.getArea();
        industry = shop.getIndustry();
        contacts = shop.getContacts();
        phone = shop.getPhone();
        email = shop.getEmail();
        companyName = shop.getCompanyName();
        // The shop's licence address fills supplyLicenceImg, so isEmptyCompanyInfo counts the
        // picture as already uploaded.
        supplyLicenceImg = shop.getBusinessLicense();
        // A shop without a list leaves the current images untouched instead of clearing them.
        if (shop.getCertifica() != null) {
            setCertifica(shop.getCertifica());
        }
    }

    /**
     * Returns the bean's own list, so changes made through it change the bean.
     */
    public List<String> getCertifica() {
        return certifica;
    }

    public void setCertifica(List<String> certifica) {
        // Copies the list, so later changes to the caller's list do not reach the bean; a null
        // argument throws NullPointerException.
        this.certifica = new ArrayList<>(certifica);
    }

    /**
     * Appends without checking for duplicates or null.
     */
    public void addCertificaImg(String url) {
        certifica.add(url);
    }

    /**
     * True for a null or empty list, e.g. before any qualification image is added.
     */
    public boolean isEmptyCertificaList() {
        return certifica == null || certifica.isEmpty();
    }

    /**
     * The company licence is filled in once its picture is uploaded and the company is named.
     */
    public boolean isEmptyCompanyInfo() {
        // Either part missing counts as empty, e.g. an uploaded picture with an empty company name
        // still returns true.
        return TextUtils.isEmpty(supplyLicenceImg) || TextUtils.isEmpty(companyName);
    }

    /**
     * Every field that is set, by its own name (the supplier sends this as one parameter).
     */
    public String toJsonString() {
        // The field-based SerializeConfig reads the private fields directly, so fields that only
        // have a setter (areaIds, telephone, userId and others) are written too; by fastjson's
        // default, null fields are left out, while ints, longs and booleans are always written.
        return JSON.toJSONString(this, new SerializeConfig(true));
    }

    /**
     * The same fields as request parameters; the qualification images are joined by commas.
     */
    public Map<String, String> toMerchantsParams() {
        // A LinkedHashMap keeps the keys in the order the parsed object yields them.
        Map<String, String> params = new LinkedHashMap<>();
        // Round-trips through toJsonString, so exactly the fields it writes become parameters.
        for (Map.Entry<String, Object> field : JSON.parseObject(toJsonString()).entrySet()) {
            Object value = field.getValue();
            // Lists are joined, e.g. ["a.png","b.png"] gives "a.png,b.png" and an empty list gives
            // ""; every other value goes through String.valueOf, e.g. type 1 gives "1" and edit
            // gives "false".
            params.put(field.getKey(), value instanceof List
                    ? TextUtils.join(",", (List<?>) value) : String.valueOf(value));
        }
        return params;
    }
}
