/*
 * Plain data: a list of Gift entries that share the hd field with GiftCodeJBean, each also
 * carrying a name and a code.
 */
package com.belnemex.sdk.net.model;

import java.util.List;

/** The game's gifts, with the code the user already got, if any. */
public class GiftFragmentJBean {
    public List<Gift> data;

    public static class Gift {
        public String hd;
        public String name;
        public String code;
    }
}
