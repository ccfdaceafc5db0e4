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

    // Seller

    // Mall home

    // Wallet

    // Contracts
    public final String contractListUrl;
    public final String depositContractListUrl;
    public final String B_CONTRACT_INFO;
    public final String S_CONTRACT_INFO;
    public final String QUALIFICATION_INFO;
    public final String DLS_AGENT_SIGN;
    public final String GYS_AGENCY_SIGN;
    public final String GYS_SALE_SIGN;
    public final String authGoodsUrl;
    public final String payContractUrl;
    public final String uploadUrl;
    public final String balanceUrl;
    public final String updatePayPasswordUrl;
    public final String CATEGORY_URL;

    // Points
    public final String zhidianInfoUrl;
    public final String canReceiveZhidianUrl;
    public final String receiveZhidianUrl;
    public final String taskListUrl;
    public final String taskCompleteUrl;
    public final String zhidianExchangeUrl;
    public final String zhidianWithdrawUrl;
    public final String zhidianRechargeConfigUrl;
    public final String zhidianRechargeVerifyUrl;
    public final String walletRechargeUrl;
    public final String pricePayUrl;
    public final String zbeansInfoUrl;
    public final String zbeansRechargeVerifyUrl;
    public final String couponListUrl;
    public final String couponDetailUrl;
    public final String sendFansRedPacketUrl;
    public final String redPacketListUrl;
    public final String receiveListUrl;
    public final String squareListUrl;
    public final String openRedPacketUrl;
    public final String receivedRecordUrl;
    public final String sentRecordUrl;
    public final String industryListUrl;
    public final String realNameUrl;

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

        // Seller

        // Mall home

        // Wallet

        // Contracts
        contractListUrl = apiUrl + "/contract/list";
        depositContractListUrl = apiUrl + "/contract/deposit/list";
        B_CONTRACT_INFO = apiUrl + "/contract/b/info";
        S_CONTRACT_INFO = apiUrl + "/contract/s/info";
        QUALIFICATION_INFO = apiUrl + "/contract/qualification";
        DLS_AGENT_SIGN = apiUrl + "/contract/dls/sign";
        GYS_AGENCY_SIGN = apiUrl + "/contract/gys/agency/sign";
        GYS_SALE_SIGN = apiUrl + "/contract/gys/sale/sign";
        authGoodsUrl = apiUrl + "/contract/auth/goods";
        payContractUrl = apiUrl + "/contract/pay";
        uploadUrl = apiUrl + "/upload/UploadServlet";
        balanceUrl = apiUrl + "/user/balance";
        updatePayPasswordUrl = apiUrl + "/user/update/payPassword";
        CATEGORY_URL = apiUrl + "/mall/category/list";

        // Points
        zhidianInfoUrl = apiUrl + "/zhidian/info";
        canReceiveZhidianUrl = apiUrl + "/zhidian/receive/list";
        receiveZhidianUrl = apiUrl + "/zhidian/receive";
        taskListUrl = apiUrl + "/zhidian/task/list";
        taskCompleteUrl = apiUrl + "/zhidian/task/complete";
        zhidianExchangeUrl = apiUrl + "/zhidian/exchange";
        zhidianWithdrawUrl = apiUrl + "/zhidian/withdraw";
        zhidianRechargeConfigUrl = apiUrl + "/zhidian/recharge/config";
        zhidianRechargeVerifyUrl = apiUrl + "/zhidian/recharge/verify";
        walletRechargeUrl = apiUrl + "/recharge/wallet";
        pricePayUrl = apiUrl + "/pay/price";
        zbeansInfoUrl = apiUrl + "/zbeans/info";
        zbeansRechargeVerifyUrl = apiUrl + "/zbeans/recharge/verify";
        couponListUrl = apiUrl + "/coupon/list";
        couponDetailUrl = apiUrl + "/coupon/detail";
        sendFansRedPacketUrl = apiUrl + "/redPacket/fans/send";
        redPacketListUrl = apiUrl + "/redPacket/fans/list";
        receiveListUrl = apiUrl + "/redPacket/fans/receivers";
        squareListUrl = apiUrl + "/redPacket/fans/square";
        openRedPacketUrl = apiUrl + "/redPacket/fans/open";
        receivedRecordUrl = apiUrl + "/redPacket/record/received";
        sentRecordUrl = apiUrl + "/redPacket/record/sent";
        industryListUrl = apiUrl + "/industry/list";
        realNameUrl = apiUrl + "/user/realName";

        // Contacts

        // Me
    }
}
