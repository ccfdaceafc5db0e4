package com.sk.weichat.ui.base;

/**
 * The server's addresses: one field per endpoint, every one built from a single base address.
 */
public class UrlConfig {
    public final String apiUrl;

    public final String sessionUrl;
    public final String userGetUrl;
    public final String revokeMessageUrl;
    public final String revokePublicMessageUrl;
    public final String mallUrl;

    // Buyer

    // Orders

    // Groups

    // Settle-in
    public final String sendCodeUrl;
    public final String merchantEmailCodeUrl;
    public final String supplierEmailCodeUrl;
    public final String uploadUrl;
    public final String licenseRecognizeUrl;
    public final String industryListUrl;
    public final String merchantApplyUrl;
    public final String merchantEditUrl;
    public final String supplierApplyUrl;
    public final String shopInfoUrl;
    public final String storeStatusUrl;
    public final String relationShopListUrl;
    public final String relationChildUrl;

    // Seller

    // Mall home

    // Wallet

    // Contracts

    // Points

    // Contacts

    // Me

    public UrlConfig(String baseUrl) {
        apiUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        sessionUrl = apiUrl + "/user/session";
        userGetUrl = apiUrl + "/user/get";
        revokeMessageUrl = apiUrl + "/tigase/revoke";
        revokePublicMessageUrl = apiUrl + "/b/circle/msg/delete";
        mallUrl = apiUrl + "/mall";

        // Buyer

        // Orders

        // Groups

        // Settle-in
        sendCodeUrl = apiUrl + "/basic/sms/send";
        merchantEmailCodeUrl = apiUrl + "/mall/merchant/emailCode";
        supplierEmailCodeUrl = apiUrl + "/mall/supplier/emailCode";
        uploadUrl = apiUrl + "/upload/files";
        licenseRecognizeUrl = apiUrl + "/mall/license/recognize";
        industryListUrl = apiUrl + "/mall/industry/list";
        merchantApplyUrl = apiUrl + "/mall/merchant/apply";
        merchantEditUrl = apiUrl + "/mall/merchant/edit";
        supplierApplyUrl = apiUrl + "/mall/supplier/apply";
        shopInfoUrl = apiUrl + "/mall/shop/info";
        storeStatusUrl = apiUrl + "/mall/supplier/status";
        relationShopListUrl = apiUrl + "/mall/relation/shops";
        relationChildUrl = apiUrl + "/mall/relation/children";

        // Seller

        // Mall home

        // Wallet

        // Contracts

        // Points

        // Contacts

        // Me
    }
}
