/*
 * Looks up the SDK's resource ids by name at run time, through the Application saved in
 * ZTSDK.onAppCreate. Each nested class looks up its ids when it is first used, so onAppCreate must
 * run before any of them is touched. A name that is not in the package yields 0.
 */
package com.belnemex.mobile.base;

import android.app.Application;

import com.belnemex.game.sdk.ZTSDK;

/**
 * The ZT SDK's resources, found by name in the app's package.
 */
public final class BelnemexR {

    private static int find(String name, String type) {
        Application app = ZTSDK.getInstance().getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    public static final class layout {
        public static final int zt_web_recharge = find("zt_web_recharge", "layout");
    }

    public static final class id {
        public static final int zt_web_recharge = find("zt_web_recharge", "id");
        public static final int zt_web_recharge_layout = find("zt_web_recharge_layout", "id");
    }

    public static final class drawable {
        public static final int zt_alipay_port = find("zt_alipay_port", "drawable");
        public static final int zt_pay_upmp_port = find("zt_pay_upmp_port", "drawable");
    }
}
