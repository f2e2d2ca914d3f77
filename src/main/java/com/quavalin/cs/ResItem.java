/*
 * Immutable holder of three values, set once in the constructor and only read back through
 * getters; it has no behaviour of its own.
 */
package com.quavalin.cs;

/**
 * Version information of one downloadable resource: the CDN version folder it lives in, its
 * download priority and the MD5 hash of its content (empty when it is not checked).
 */
public class ResItem {
    private final String version;
    private final int priority;
    private final String hash;

    public ResItem(String version, int priority, String hash) {
        this.version = version;
        this.priority = priority;
        this.hash = hash;
    }

    public String getVersion() {
        return version;
    }

    public int getPriority() {
        return priority;
    }

    public String getHash() {
        return hash;
    }
}
