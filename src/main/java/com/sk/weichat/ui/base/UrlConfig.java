/*
 * Turns one server base address into every endpoint URL the app calls: the constructor trims a
 * trailing slash from the base and appends a fixed path for each field, grouped by screen area.
 * All address fields are final and set once per instance, so a UrlConfig never follows a later
 * change of the base setting; ApiConfig.getConfig builds a new one when the stored base no longer
 * equals apiUrl, and a caller that keeps an old instance keeps the old addresses. A few feature
 * switches are fixed inline instead, and nearbyMapMode alone can change after construction.
 */
package com.sk.weichat.ui.base;

/**
 * The server's addresses: one field per endpoint, every one built from a single base address.
 */
public class UrlConfig {
    /**
     * The base without one trailing slash; every other address starts with it, and
     * ApiConfig.getConfig compares it with the stored setting to decide whether to rebuild.
     */
    public final String apiUrl;

    /**
     * Both session addresses are used by ApiConfig.loadSession: sessionUrl while no access token
     * is held, userGetUrl with the token as a parameter afterwards.
     */
    public final String sessionUrl;
    public final String userGetUrl;
    /**
     * Revoking a chat message goes to a tigase path, while revoking a public message goes to the
     * same b/circle/msg family as the circle message addresses further down.
     */
    public final String revokeMessageUrl;
    public final String revokePublicMessageUrl;
    /**
     * The mall root itself; the mall endpoints below repeat the /mall prefix in full rather than
     * being built from this field.
     */
    public final String mallUrl;

    // Buyer
    public final String MALL_SHOP_DETAIL;
    /**
     * Upper-case names such as this one are instance fields like the camel-case ones, not
     * constants, so their values too depend on the base passed to this instance.
     */
    public final String MALL_SHOP_GOODS_LIST;
    /**
     * The shop goods path of the field above with /sorted appended.
     */
    public final String shopGoodsUrl;
    public final String mallShopShareCode;
    public final String goodsShareCodeUrl;
    public final String goodsDetailUrl;
    public final String goodsCommentListUrl;
    public final String MALL_COLLECTION_ADD;
    public final String MALL_COLLECTION_CANCEL;
    public final String MALL_COLLECTION_CHECK;
    public final String collectionListUrl;
    public final String mallAddCartUrl;
    public final String cartListUrl;
    public final String cartChangeNumberUrl;
    public final String cartDeleteUrl;
    public final String mallConfirmOrderUrl;
    public final String cartConfirmOrderUrl;
    public final String createOrderUrl;
    public final String addressListUrl;
    public final String addressAddUrl;
    public final String mallGoodsSearchUrl;
    public final String groupGoodsListUrl;
    public final String categoryGoodsListUrl;
    public final String shopSearchUrl;
    public final String shopMemberCheckUrl;
    public final String SHOP_ROOM_LIST;
    /**
     * Joining a room sits among the buyer addresses but uses the /room prefix of the group
     * addresses, not /mall.
     */
    public final String ROOM_JOIN;
    public final String shopRedPacketListUrl;
    public final String circlePublishUrl;
    /**
     * Ends in ?id=, so the caller appends the id value directly; the other addresses ending in =
     * work the same way.
     */
    public final String dutyFreeDetailUrl;
    public final String orderShipUrl;
    public final String orderLogisticsUrl;
    public final String orderRefundUrl;
    public final String orderRefundDetail;
    public final String orderRefundSubmit;
    public final String confirmReceiptUrl;
    public final String orderPayTypeUrl;
    /**
     * orderPayUrl and orderBalancePayUrl share /mall/order/pay; the balance one appends /balance.
     */
    public final String orderPayUrl;
    public final String orderBalancePayUrl;

    // Orders
    public final String MALL_ORDER_LIST;
    public final String orderDetailUrl;
    public final String cancelOrderUrl;
    public final String deleteOrderUrl;
    public final String orderPayInfoUrl;
    public final String orderEvaluateUrl;
    /**
     * This and the three addresses after it are h5 paths ending in ?orderId=, ready for an order
     * id to be appended: the first has neither buyer nor seller in its path, then come a buyer
     * reorder, a seller order and a seller reorder path.
     */
    public final String DUTY_FREE_ORDER_URL;
    public final String dutyFreeBuyerReorderUrl;
    public final String dutyFreeSellerOrderUrl;
    public final String dutyFreeSellerReorderUrl;

    // Groups
    public final String roomListUrl;
    /**
     * mergeApplyUrl extends this path with /answer.
     */
    public final String mergeGroupUrl;
    public final String mergeApplyUrl;
    public final String userInfoUrl;
    public final String upgradeGroupInfoUrl;
    public final String upgradeGroupPayUrl;
    /**
     * Whether the room screens offer searching rooms.
     */
    public final boolean showRoomSearch = true;
    public final String createRoomUrl;
    public final String inviteMemberUrl;
    /**
     * One of two addresses ending in a slash, with imageBaseUrl, so whatever is appended needs no
     * separator.
     */
    public final String jitsiServerUrl;

    // Settle-in
    public final String sendCodeUrl;
    /**
     * Merchants and suppliers get separate email code paths under /mall, while the SMS code path
     * sits under /basic.
     */
    public final String merchantEmailCodeUrl;
    public final String supplierEmailCodeUrl;
    public final String licenseRecognizeUrl;
    public final String merchantApplyUrl;
    public final String merchantEditUrl;
    public final String supplierApplyUrl;
    public final String shopInfoUrl;
    /**
     * Points at the supplier status path, /mall/supplier/status.
     */
    public final String storeStatusUrl;
    public final String relationShopListUrl;
    public final String relationChildUrl;

    // Seller
    public final String mallGoodsListUrl;
    /**
     * The seller goods addresses share /mall/seller/goods and differ only in the last part: list,
     * delete, saleStatus or publish.
     */
    public final String mallGoodsDeleteUrl;
    public final String mallGoodsSaleStatusUrl;
    public final String mallGoodsPublishUrl;
    public final String mallAchievementsUrl;
    public final String MALL_GOODS_TRANSFER_LIST;
    public final String MALL_CHECK_PUBLISH;
    /**
     * An h5 path among the seller API paths.
     */
    public final String MALL_PICK_POINT_APPLY;
    public final String shopApplyUrl;
    public final String shopUpdateUrl;
    public final String shopLicenseCheckUrl;
    /**
     * The deposit addresses share /mall/deposit; MALL_DEPOSIT_CONDITION below belongs to the same
     * family.
     */
    public final String depositInfoUrl;
    public final String depositPaymentTypesUrl;
    public final String depositRecordsUrl;
    public final String depositPayUrl;
    public final String depositUnfreezeUrl;
    public final String MALL_DEPOSIT_CONDITION;

    // Mall home
    public final String bannerListUrl;
    /**
     * Shop lists on the mall home use several paths: hot, nearby and excellent under /mall/shop,
     * and a separate /mall/home/shops.
     */
    public final String hotShopListUrl;
    public final String MALL_NEARBY_SHOPS;
    public final String dutyFreeUrl;
    /**
     * Live room addresses use /live, outside the /mall tree.
     */
    public final String liveRoomStatusUrl;
    public final String mallHomeShopUrl;
    public final String MALL_DUTY_FREE;
    public final String MALL_RECOMMEND;
    public final String MALL_EXCELLENT_SHOPS;
    public final String LIVE_ROOM_LIST;
    /**
     * Lists videos from the b/circle/msg family used by the circle and public message addresses.
     */
    public final String PUBLIC_MESSAGE_LIST;
    /**
     * Ends in /files/ so a file name can be appended; mallBannerUrl is built this way.
     */
    public final String imageBaseUrl;
    public final String mallBannerUrl;
    public final String mallHomeLabelUrl;

    // Wallet
    public final String PAY_ACCOUNT_INFO;
    /**
     * The wallet addresses sit under /pay, split into account, union, bankcard, password, trade,
     * price and order paths.
     */
    public final String PAY_ACCOUNT_DETAIL;
    public final String PAY_ACCOUNT_QR_CODE;
    public final String PAY_ACCOUNT_OPEN_COST;
    public final String UNION_ACCOUNT_LIST;
    public final String UNION_ACCOUNT_DELETE;
    public final String openAccountUrl;
    public final String accountRecordUrl;
    public final String tradeRecordUrl;
    public final String bankCardListUrl;
    public final String bankInfoUrl;
    public final String addBankCardUrl;
    public final String withdrawUrl;
    public final String modifyPayPasswordUrl;
    /**
     * payOrderUrl is /pay/price and payUrl is /pay/order, while pricePayUrl is /mall/pay/price;
     * pick by path, not by name.
     */
    public final String payOrderUrl;
    public final String payUrl;

    // Contracts
    public final String contractListUrl;
    /**
     * Contract addresses use /contract; the later upload, balance, pay password and category
     * addresses in this group use other prefixes.
     */
    public final String depositContractListUrl;
    public final String B_CONTRACT_INFO;
    public final String S_CONTRACT_INFO;
    public final String QUALIFICATION_INFO;
    public final String DLS_AGENT_SIGN;
    public final String GYS_AGENCY_SIGN;
    public final String GYS_SALE_SIGN;
    public final String authGoodsUrl;
    public final String payContractUrl;
    /**
     * Points at /upload/UploadServlet, outside the /contract tree of this group.
     */
    public final String uploadUrl;
    public final String balanceUrl;
    public final String updatePayPasswordUrl;
    public final String CATEGORY_URL;

    // Points
    public final String zhidianInfoUrl;
    /**
     * Addresses in this group sit under /zhidian, /zbeans, /recharge, /coupon and /redPacket;
     * pricePayUrl and industryListUrl are declared here but set in the buyer and settle-in parts
     * of the constructor.
     */
    public final String canReceiveZhidianUrl;
    public final String receiveZhidianUrl;
    public final String taskListUrl;
    public final String taskCompleteUrl;
    public final String recommendedShopsUrl;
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
    /**
     * Fan red packet addresses share /redPacket/fans; the two record addresses use
     * /redPacket/record.
     */
    public final String redPacketListUrl;
    public final String receiveListUrl;
    public final String squareListUrl;
    public final String openRedPacketUrl;
    public final String receivedRecordUrl;
    public final String sentRecordUrl;
    public final String industryListUrl;

    // Contacts
    public final boolean publicSearchEnabled = true;
    /**
     * These switches are fixed in their declarations, not set in the constructor, so every
     * instance has the same values whatever the base.
     */
    public final boolean payEnabled = false;
    /** The nearby people screen: 0 shows the list alone, any other value list and map tabs. */
    public int nearbyMapMode = 1;
    /**
     * nearbyMapMode above is the one non-final field: a caller can change it on this instance, and
     * a new UrlConfig starts at 1 again, which shows list and map tabs.
     */
    public final String addAttentionUrl;
    public final String deleteAttentionUrl;
    public final String removeBlacklistUrl;
    public final String publicNumberSearchUrl;
    public final String userSearchUrl;
    public final String nearbyUserUrl;
    public final String shareUrl;
    public final String messageDetailUrl;
    /**
     * The circle message, praise and comment addresses here share the /b/circle/msg prefix.
     */
    public final String praiseUrl;
    public final String cancelPraiseUrl;
    public final String circleCommentAddUrl;
    public final String goodsListUrl;
    public final String reportUrl;

    // Me
    public final boolean walletEnabled = true;
    /**
     * walletEnabled and hideMore are fixed inline like the contact switches above.
     */
    public final boolean hideMore = false;
    public final String roleUrl;
    public final String userUpdateUrl;
    /**
     * Read by MainActivity.loadMeCounts, which expects cart, collected, toShip, shipped and refund
     * counts in the response data.
     */
    public final String meCountsUrl;
    public final String circleMsgAddUrl;
    public final String circleMsgListUrl;
    public final String circlePraiseListUrl;
    /**
     * The user collection addresses use /user/collection, separate from the mall collect paths
     * used by MALL_COLLECTION_ADD and collectionListUrl.
     */
    public final String myCollectionListUrl;
    public final String myCollectionAddUrl;

    /**
     * Every final address field above must be assigned exactly once here, or the class does not
     * compile, so a new field needs its line in this constructor. Order matters only for
     * mallBannerUrl, which reads imageBaseUrl and so must come after it.
     */
    public UrlConfig(String baseUrl) {
        // Removes at most one trailing slash: base s/ gives s, so sessionUrl is s/user/session;
        // base s// gives s/ and so s//user/session. A null base throws a NullPointerException at
        // endsWith.
        apiUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        sessionUrl = apiUrl + "/user/session";
        userGetUrl = apiUrl + "/user/get";
        revokeMessageUrl = apiUrl + "/tigase/revoke";
        revokePublicMessageUrl = apiUrl + "/b/circle/msg/delete";
        mallUrl = apiUrl + "/mall";

        // Buyer
        MALL_SHOP_DETAIL = apiUrl + "/mall/shop/detail";
        MALL_SHOP_GOODS_LIST = apiUrl + "/mall/shop/goods";
        shopGoodsUrl = apiUrl + "/mall/shop/goods/sorted";
        mallShopShareCode = apiUrl + "/mall/shop/shareCode";
        goodsShareCodeUrl = apiUrl + "/mall/goods/shareCode";
        goodsDetailUrl = apiUrl + "/mall/goods/detail";
        goodsCommentListUrl = apiUrl + "/mall/goods/comments";
        MALL_COLLECTION_ADD = apiUrl + "/mall/collect/add";
        MALL_COLLECTION_CANCEL = apiUrl + "/mall/collect/cancel";
        MALL_COLLECTION_CHECK = apiUrl + "/mall/collect/check";
        collectionListUrl = apiUrl + "/mall/collect/list";
        mallAddCartUrl = apiUrl + "/mall/cart/add";
        cartListUrl = apiUrl + "/mall/cart/list";
        cartChangeNumberUrl = apiUrl + "/mall/cart/number";
        cartDeleteUrl = apiUrl + "/mall/cart/delete";
        mallConfirmOrderUrl = apiUrl + "/mall/order/confirm";
        cartConfirmOrderUrl = apiUrl + "/mall/cart/confirm";
        createOrderUrl = apiUrl + "/mall/order/create";
        addressListUrl = apiUrl + "/mall/address/list";
        addressAddUrl = apiUrl + "/mall/address/add";
        mallGoodsSearchUrl = apiUrl + "/mall/goods/search";
        groupGoodsListUrl = apiUrl + "/mall/goods/group";
        categoryGoodsListUrl = apiUrl + "/mall/goods/category";
        shopSearchUrl = apiUrl + "/mall/shop/search";
        shopMemberCheckUrl = apiUrl + "/mall/shop/member/check";
        SHOP_ROOM_LIST = apiUrl + "/mall/shop/rooms";
        ROOM_JOIN = apiUrl + "/room/join";
        shopRedPacketListUrl = apiUrl + "/mall/shop/redPackets";
        circlePublishUrl = apiUrl + "/circle/publish";
        // The only path in this block ending in =, so the id is appended directly.
        dutyFreeDetailUrl = apiUrl + "/h5/dutyFree/detail?id=";
        orderShipUrl = apiUrl + "/mall/order/ship";
        orderLogisticsUrl = apiUrl + "/mall/order/logistics";
        orderRefundUrl = apiUrl + "/mall/order/refund";
        orderRefundDetail = apiUrl + "/mall/order/refund/detail";
        orderRefundSubmit = apiUrl + "/mall/order/refund/submit";
        confirmReceiptUrl = apiUrl + "/mall/order/receive";
        orderPayTypeUrl = apiUrl + "/mall/order/payTypes";
        orderPayUrl = apiUrl + "/mall/order/pay";
        // pricePayUrl is declared with the points group but set here.
        pricePayUrl = apiUrl + "/mall/pay/price";
        orderBalancePayUrl = apiUrl + "/mall/order/pay/balance";

        // Orders
        MALL_ORDER_LIST = apiUrl + "/mall/order/list";
        orderDetailUrl = apiUrl + "/mall/order/detail";
        cancelOrderUrl = apiUrl + "/mall/order/cancel";
        deleteOrderUrl = apiUrl + "/mall/order/delete";
        orderPayInfoUrl = apiUrl + "/mall/order/payInfo";
        orderEvaluateUrl = apiUrl + "/mall/order/evaluate";
        DUTY_FREE_ORDER_URL = apiUrl + "/h5/dutyFree/order?orderId=";
        dutyFreeBuyerReorderUrl = apiUrl + "/h5/dutyFree/buyer/reorder?orderId=";
        dutyFreeSellerOrderUrl = apiUrl + "/h5/dutyFree/seller/order?orderId=";
        dutyFreeSellerReorderUrl = apiUrl + "/h5/dutyFree/seller/reorder?orderId=";

        // Groups
        roomListUrl = apiUrl + "/room/list";
        mergeGroupUrl = apiUrl + "/room/merge";
        mergeApplyUrl = apiUrl + "/room/merge/answer";
        userInfoUrl = apiUrl + "/user/info";
        upgradeGroupInfoUrl = apiUrl + "/room/upgrade/info";
        upgradeGroupPayUrl = apiUrl + "/room/upgrade/pay";
        createRoomUrl = apiUrl + "/room/add";
        inviteMemberUrl = apiUrl + "/room/member/invite";
        // With the trailing slash, base s gives s/meet/.
        jitsiServerUrl = apiUrl + "/meet/";

        // Settle-in
        sendCodeUrl = apiUrl + "/basic/sms/send";
        merchantEmailCodeUrl = apiUrl + "/mall/merchant/emailCode";
        supplierEmailCodeUrl = apiUrl + "/mall/supplier/emailCode";
        licenseRecognizeUrl = apiUrl + "/mall/license/recognize";
        // industryListUrl is declared with the points group but set here.
        industryListUrl = apiUrl + "/mall/industry/list";
        merchantApplyUrl = apiUrl + "/mall/merchant/apply";
        merchantEditUrl = apiUrl + "/mall/merchant/edit";
        supplierApplyUrl = apiUrl + "/mall/supplier/apply";
        shopInfoUrl = apiUrl + "/mall/shop/info";
        storeStatusUrl = apiUrl + "/mall/supplier/status";
        relationShopListUrl = apiUrl + "/mall/relation/shops";
        relationChildUrl = apiUrl + "/mall/relation/children";

        // Seller
        mallGoodsListUrl = apiUrl + "/mall/seller/goods/list";
        mallGoodsDeleteUrl = apiUrl + "/mall/seller/goods/delete";
        mallGoodsSaleStatusUrl = apiUrl + "/mall/seller/goods/saleStatus";
        mallGoodsPublishUrl = apiUrl + "/mall/seller/goods/publish";
        mallAchievementsUrl = apiUrl + "/mall/seller/achievements";
        MALL_GOODS_TRANSFER_LIST = apiUrl + "/mall/seller/transfer/list";
        MALL_CHECK_PUBLISH = apiUrl + "/mall/seller/checkPublish";
        MALL_PICK_POINT_APPLY = apiUrl + "/h5/pickPoint/apply";
        shopApplyUrl = apiUrl + "/mall/shop/apply";
        shopUpdateUrl = apiUrl + "/mall/shop/update";
        shopLicenseCheckUrl = apiUrl + "/mall/shop/licenseCheck";
        depositInfoUrl = apiUrl + "/mall/deposit/info";
        depositPaymentTypesUrl = apiUrl + "/mall/deposit/payTypes";
        depositRecordsUrl = apiUrl + "/mall/deposit/records";
        depositPayUrl = apiUrl + "/mall/deposit/pay";
        depositUnfreezeUrl = apiUrl + "/mall/deposit/unfreeze";
        MALL_DEPOSIT_CONDITION = apiUrl + "/mall/deposit/condition";

        // Mall home
        bannerListUrl = apiUrl + "/mall/banner/list";
        hotShopListUrl = apiUrl + "/mall/shop/hot";
        MALL_NEARBY_SHOPS = apiUrl + "/mall/shop/nearby";
        dutyFreeUrl = apiUrl + "/h5/dutyFree/home";
        liveRoomStatusUrl = apiUrl + "/live/room/status";
        mallHomeShopUrl = apiUrl + "/mall/home/shops";
        MALL_DUTY_FREE = apiUrl + "/mall/goods/dutyFree";
        MALL_RECOMMEND = apiUrl + "/mall/goods/recommend";
        MALL_EXCELLENT_SHOPS = apiUrl + "/mall/shop/excellent";
        LIVE_ROOM_LIST = apiUrl + "/live/room/list";
        PUBLIC_MESSAGE_LIST = apiUrl + "/b/circle/msg/videos";
        imageBaseUrl = apiUrl + "/files/";
        // Built from imageBaseUrl, which must therefore be set first: base s gives
        // s/files/mall_banner.png.
        mallBannerUrl = imageBaseUrl + "mall_banner.png";
        mallHomeLabelUrl = apiUrl + "/mall/home/labels";

        // Wallet
        PAY_ACCOUNT_INFO = apiUrl + "/pay/account/info";
        PAY_ACCOUNT_DETAIL = apiUrl + "/pay/account/detail";
        PAY_ACCOUNT_QR_CODE = apiUrl + "/pay/account/qrcode";
        PAY_ACCOUNT_OPEN_COST = apiUrl + "/pay/account/open/cost";
        UNION_ACCOUNT_LIST = apiUrl + "/pay/union/list";
        UNION_ACCOUNT_DELETE = apiUrl + "/pay/union/delete";
        openAccountUrl = apiUrl + "/pay/account/open";
        accountRecordUrl = apiUrl + "/pay/account/records";
        tradeRecordUrl = apiUrl + "/pay/trade/records";
        bankCardListUrl = apiUrl + "/pay/bankcard/list";
        bankInfoUrl = apiUrl + "/pay/bankcard/bank";
        addBankCardUrl = apiUrl + "/pay/bankcard/add";
        withdrawUrl = apiUrl + "/pay/account/withdraw";
        modifyPayPasswordUrl = apiUrl + "/pay/password/modify";
        payOrderUrl = apiUrl + "/pay/price";
        payUrl = apiUrl + "/pay/order";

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
        recommendedShopsUrl = apiUrl + "/zhidian/shop/recommend";
        zhidianExchangeUrl = apiUrl + "/zhidian/exchange";
        zhidianWithdrawUrl = apiUrl + "/zhidian/withdraw";
        zhidianRechargeConfigUrl = apiUrl + "/zhidian/recharge/config";
        zhidianRechargeVerifyUrl = apiUrl + "/zhidian/recharge/verify";
        // walletRechargeUrl uses /recharge/wallet, outside the /zhidian tree around it.
        walletRechargeUrl = apiUrl + "/recharge/wallet";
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

        // Contacts
        addAttentionUrl = apiUrl + "/friends/attention/add";
        deleteAttentionUrl = apiUrl + "/friends/attention/delete";
        removeBlacklistUrl = apiUrl + "/friends/blacklist/delete";
        publicNumberSearchUrl = apiUrl + "/public/search";
        userSearchUrl = apiUrl + "/user/search";
        nearbyUserUrl = apiUrl + "/nearby/user";
        shareUrl = apiUrl + "/share/download";
        messageDetailUrl = apiUrl + "/b/circle/msg/get";
        praiseUrl = apiUrl + "/b/circle/msg/praise";
        cancelPraiseUrl = apiUrl + "/b/circle/msg/praise/delete";
        circleCommentAddUrl = apiUrl + "/b/circle/msg/comment/add";
        goodsListUrl = apiUrl + "/mall/goods/ids";
        reportUrl = apiUrl + "/user/report";

        // Me
        roleUrl = apiUrl + "/mall/user/role";
        userUpdateUrl = apiUrl + "/user/update";
        meCountsUrl = apiUrl + "/user/me/counts";
        circleMsgAddUrl = apiUrl + "/b/circle/msg/add";
        circleMsgListUrl = apiUrl + "/b/circle/msg/list";
        circlePraiseListUrl = apiUrl + "/b/circle/msg/praises";
        myCollectionListUrl = apiUrl + "/user/collection/list";
        myCollectionAddUrl = apiUrl + "/user/collection/add";
    }

    /**
     * Whether the server forbids users to create rooms.
     */
    public boolean isRoomCreationForbidden() {
        // Fixed at false: nothing here reads this from the server, so room creation is never
        // reported as forbidden.
        return false;
    }
}
