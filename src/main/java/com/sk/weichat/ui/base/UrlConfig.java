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
    public final String roomListUrl;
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
    public final String jitsiServerUrl;

    // Settle-in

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
        roomListUrl = apiUrl + "/room/list";
        mergeGroupUrl = apiUrl + "/room/merge";
        mergeApplyUrl = apiUrl + "/room/merge/answer";
        userInfoUrl = apiUrl + "/user/info";
        upgradeGroupInfoUrl = apiUrl + "/room/upgrade/info";
        upgradeGroupPayUrl = apiUrl + "/room/upgrade/pay";
        createRoomUrl = apiUrl + "/room/add";
        inviteMemberUrl = apiUrl + "/room/member/invite";
        jitsiServerUrl = apiUrl + "/meet/";

        // Settle-in

        // Seller

        // Mall home

        // Wallet

        // Contracts

        // Points

        // Contacts

        // Me
    }

    /**
     * Whether the server forbids users to create rooms.
     */
    public boolean isRoomCreationForbidden() {
        return false;
    }
}
