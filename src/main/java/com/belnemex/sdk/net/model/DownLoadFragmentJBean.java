/*
 * Plain data: a list of Game entries, each with an app id, a display name and a download URL.
 */
package com.belnemex.sdk.net.model;

import java.util.List;

/** The other games offered for download. */
public class DownLoadFragmentJBean {
    /**
     * Null until something assigns it, since the field has no initializer.
     */
    public List<Game> data;

    public static class Game {
        public String appid;
        public String name;
        public String url;
    }
}
