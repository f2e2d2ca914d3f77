/*
 * An immutable login result, built either by the server call or by ZTSDK.onLoginResult as (false,
 * 0, null) on failure.
 */
package com.belnemex.game.sdk.verify;

/**
 * The ZT server's answer to a login: the user's ZT id and token.
 */
public class ZTToken {
    private final boolean suc;
    private final int userID;
    private final String token;

    public ZTToken(boolean suc, int userID, String token) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
    }

    /**
     * ZTSDK keeps this token as the logged-in user only when this is true.
     */
    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
