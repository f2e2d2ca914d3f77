/*
 * Holds a fast-registered account's username and password as two plain public fields.
 */
package com.belnemex.sdk.net.model;

/** An account the server registered at once. */
public class FastRegResult {
    public String username;
    public String password;
}
