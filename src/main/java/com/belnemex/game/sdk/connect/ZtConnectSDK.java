/*
 * Stores the game's result callback and a session id for each init. ZTSDK calls getCallBack() for
 * every init, login, logout and exit result and uses it without a null check, so init must run
 * before any of those results arrive.
 */
package com.belnemex.game.sdk.connect;

import com.belnemex.game.sdk.verify.ZTToken;

import java.util.UUID;

/**
 * Holds the game's callback and the session of this run.
 */
public class ZtConnectSDK {
    private static ZtConnectSDK instance;
    private ZtSDKCallBack callBack;
    private String sessionid;

    public static ZtConnectSDK getInstance() {
        if (instance == null) {
            instance = new ZtConnectSDK();
        }
        return instance;
    }

    /** Keeps the game's callback and starts a new session. */
    public void init(ZtSDKCallBack callBack) {
        this.callBack = callBack;
        // A random UUID with its hyphens removed, which leaves 32 hex characters; each init makes
        // a new one.
        sessionid = UUID.randomUUID().toString().replace("-", "");
    }

    public ZtSDKCallBack getCallBack() {
        return callBack;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * What the game hears: init 0 is success, logout -82 is a logout.
     */
    public interface ZtSDKCallBack {
        void onExit();

        void onInitResult(int initCode);

        void onLoginResult(ZTToken tokenInfo);

        void onLogoutResult(int logoutCode);
    }
}
