/*
 * ZTSDK calls pay only after isSupportMethod("pay") has returned true.
 */
package com.belnemex.game.sdk;

/**
 * A channel's pay plugin.
 */
public interface ZTPay {
    void pay(ZTPayParams params);

    boolean isSupportMethod(String methodName);
}
