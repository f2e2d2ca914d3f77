package com.umeng.umverify.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the one-key login page's look (a sign-in service, not rebuilt): the builder keeps
 * every option the app sets; the stand-in shows no page.
 */
public class UMAuthUIConfig {
    public final Map<String, Object> options;

    private UMAuthUIConfig(Map<String, Object> options) {
        this.options = options;
    }

    public static class Builder {
        private final Map<String, Object> options = new HashMap<>();

        private Builder put(String name, Object value) {
            options.put(name, value);
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) { return put("appPrivacyColor", new int[]{base, color}); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", name + " " + url); }
        public Builder setCheckboxHidden(boolean hidden) { return put("checkboxHidden", hidden); }
        public Builder setNavHidden(boolean hidden) { return put("navHidden", hidden); }
        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setWebNavColor(int color) { return put("webNavColor", color); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("vendorPrivacySuffix", suffix); }
        public Builder setNavReturnHidden(boolean hidden) { return put("navReturnHidden", hidden); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnHeight(int dp) { return put("logBtnHeight", dp); }
        public Builder setLogBtnOffsetY(int dp) { return put("logBtnOffsetY", dp); }
        public Builder setLogBtnWidth(int dp) { return put("logBtnWidth", dp); }
        public Builder setLogBtnTextSize(int sp) { return put("logBtnTextSize", sp); }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return put("logBtnMarginLeftAndRight", dp); }
        public Builder setLogBtnBackgroundPath(String path) { return put("logBtnBackgroundPath", path); }
        public Builder setSloganText(String text) { return put("sloganText", text); }
        public Builder setSloganOffsetY(int dp) { return put("sloganOffsetY", dp); }
        public Builder setSloganTextSize(int sp) { return put("sloganTextSize", sp); }
        public Builder setNumFieldOffsetY(int dp) { return put("numFieldOffsetY", dp); }
        public Builder setSwitchAccText(String text) { return put("switchAccText", text); }
        public Builder setSwitchOffsetY(int dp) { return put("switchOffsetY", dp); }
        public Builder setSwitchAccTextSize(int sp) { return put("switchAccTextSize", sp); }
        public Builder setNumberSize(int sp) { return put("numberSize", sp); }
        public Builder setPrivacyBefore(String text) { return put("privacyBefore", text); }
        public Builder setDialogWidth(int dp) { return put("dialogWidth", dp); }
        public Builder setDialogHeight(int dp) { return put("dialogHeight", dp); }
        public Builder setDialogBottom(boolean bottom) { return put("dialogBottom", bottom); }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(new HashMap<>(options));
        }
    }
}
