package com.sk.weichat.bean;

/**
 * The logged-in session's status: the access token every request sends as "access_token".
 */
public class UserStatus {
    public String accessToken;

    /**
     * Whether the session has a token, that is, the user is logged in.
     */
    public boolean isLogin() {
        // Null and empty both mean logged out; a whitespace-only token still counts as logged in.
        return accessToken != null && !accessToken.isEmpty();
    }
}
