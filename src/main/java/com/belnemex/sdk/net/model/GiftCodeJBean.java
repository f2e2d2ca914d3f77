/*
 * Pairs a gift's hd value with the code handed out for it; no logic.
 */
package com.belnemex.sdk.net.model;

/** The gift code a user got for one gift. */
public class GiftCodeJBean {
    public String hd;
    public String code;
}
