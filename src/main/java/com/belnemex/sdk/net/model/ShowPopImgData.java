/*
 * Two plain strings: the picture's address and the link it opens; no logic.
 */
package com.belnemex.sdk.net.model;

/** The game's announcement picture and where it leads. */
public class ShowPopImgData {
    public String img;
    public String url;
}
