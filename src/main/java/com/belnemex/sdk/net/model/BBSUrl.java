/*
 * Plain holder for one forum address string, read straight from its public field.
 */
package com.belnemex.sdk.net.model;

/** The game's forum address. */
public class BBSUrl {
    public String url;
}
