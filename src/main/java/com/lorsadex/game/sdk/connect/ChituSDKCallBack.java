/*
 * Five callbacks the caller implements. ChituPlatform calls them on the main thread for network
 * results, and directly on the calling thread for logout and exit.
 */
package com.lorsadex.game.sdk.connect;

import com.lorsadex.game.sdk.verify.ChituToken;

/**
 * What the Chitu SDK reports: init 1 is success; pay 10 paid, 11 failed, 33 cancelled.
 */
public interface ChituSDKCallBack {
    void onInitResult(int resultCode);

    void onLoginResult(ChituToken authResult);

    void onLogoutResult(int resultCode);

    void onPayResult(int resultCode);

    void onExit();
}
