/*
 * Wraps one server-returned string, pri_k2, exposed both as a public field and through its getter.
 */
package com.belnemex.sdk.net.model;

/** The private key the server keeps for this device. */
public class PrivateKeyResult {
    public String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
