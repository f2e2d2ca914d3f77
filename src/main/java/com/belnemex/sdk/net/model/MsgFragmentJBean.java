/*
 * Plain data: a list of notices with id, title and content, plus is_read kept as an int flag
 * rather than a boolean.
 */
package com.belnemex.sdk.net.model;

import java.util.List;

/** The game's notices, each marked read or not for the user. */
public class MsgFragmentJBean {
    public List<Notice> data;

    public static class Notice {
        public String id;
        public String title;
        public String content;
        public int is_read;
    }
}
