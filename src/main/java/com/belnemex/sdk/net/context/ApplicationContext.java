/*
 * The single instance is created when the class loads. Each constructPrivateKey call replaces the
 * stored key, and nothing here checks the key.
 */
package com.belnemex.sdk.net.context;

/**
 * Holds the private key the server hands out with the app's version information.
 */
public class ApplicationContext {
    private static final ApplicationContext INSTANCE = new ApplicationContext();
    private String privateKey;

    public static ApplicationContext shareContext() {
        return INSTANCE;
    }

    public void constructPrivateKey(String key) {
        privateKey = key;
    }
}
