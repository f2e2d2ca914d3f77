/*
 * Immutable record of one login result, built once with all four values and read through getters.
 * ChituPlatform keeps the current one, and ReqMsgUtil adds its user id and token to every request.
 */
package com.lorsadex.game.sdk.verify;

/**
 * A Chitu login: the user's id, the login token and the server time it was issued.
 */
public class ChituToken {
    private final boolean suc;
    private final String userID;
    private final String token;
    private final String timestamp;

    public ChituToken(boolean suc, String userID, String token, String timestamp) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
        this.timestamp = timestamp;
    }

    /**
     * ReqMsgUtil does not read this flag; it checks only whether a token is held.
     */
    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
