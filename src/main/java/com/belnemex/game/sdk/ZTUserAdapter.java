/*
 * ZTSDK builds one of these in initSDK. Before each matching call it checks isSupportMethod with
 * the name "login", "logout", "exit" or "submitExtraData".
 */
package com.belnemex.game.sdk;

/**
 * A channel's user plugin. ZTSDK calls a method only when isSupportMethod says the channel has it.
 */
public abstract class ZTUserAdapter {

    public abstract void login();

    public abstract void logout();

    public abstract void submitExtraData(ZTUserExtraData extraData);

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);
}
