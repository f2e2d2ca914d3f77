/*
 * A mutable list of account-password pairs, each pair immutable once built; the list starts empty
 * rather than null.
 */
package com.lorsadex.mobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device, the latest first.
 */
public class HistoryAccountBean {
    public List<ItemsBean> items = new ArrayList<>();

    public static class ItemsBean {
        private final String account;
        private final String password;

        /**
         * Both values are stored as given; nothing here checks for null or duplicates.
         */
        public ItemsBean(String account, String password) {
            this.account = account;
            this.password = password;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        /** The drop-down shows the account. */
        @Override
        public String toString() {
            return account;
        }
    }
}
