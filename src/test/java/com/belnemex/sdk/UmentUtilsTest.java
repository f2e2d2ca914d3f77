/*
 * Tests UmentUtils through what it logs. Each analytics event appears in the log under the tag
 * MobclickAgent as "event " followed by the event and its attributes, and events() collects those.
 * One test checks the event mapping and its gating on isInitUment. Two check one-key login, which
 * needs a ready SIM, answers asynchronously through the listener, and registers a phone only once.
 */
package com.belnemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StubServer;

import testsupport.GameRun;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class UmentUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each login answer as its raw JSON string and each failure as "error".
     */
    private final UmentUtils.UmentListener listener = new UmentUtils.UmentListener() {
        @Override
        public void onLogin(String result) {
            heard.add(result);
        }

        @Override
        public void onError() {
            heard.add("error");
        }
    };

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith("event ")) {
                // substring(6) strips the six-character "event " prefix.
                events.add(item.msg.substring(6));
            }
        }
        return events;
    }

    @Test
    public void uploadsSendTheirEventsOnlyAfterInit() {
        // ZTApplication has started analytics.
        UmentUtils.upload4SignupEvent(app, 1);
        UmentUtils.upload4SignupEvent(app, 7);
        // A failed signup logs two events, signup-fail and signup-time, with the same attributes.
        UmentUtils.upload5SignupEvent(app, 2, false, "120", "busy");
        UmentUtils.upload20UcenterClickEvent(app, 9);
        UmentUtils.upload33PayPsptypeOkEvent(app, "alipay");
        UmentUtils.upload57UcRegister(app, "u1");
        UmentUtils.upload58UcPay(app, 6.5f);
        assertEquals("[signup-click {click_reg=phone}, signup-click {click_reg=random}, "
                + "signup-fail {msg=busy, reg_type=random, time=120}, signup-time {msg=busy, reg_type=random, time=120}, "
                + "ucenter-click {}, pay-psptype {method=alipay}, um_uc_upload_register {uid=u1}, um_uc_upload_pay {amount=6.5}]",
                events().toString());

        // isInitUment is a static flag: with it false the upload logs nothing, and it is set back
        // so later tests still log.
        UmentUtils.isInitUment = false;
        UmentUtils.upload4SignupEvent(app, 1);
        UmentUtils.isInitUment = true;
        assertEquals(8, events().size());
    }

    @Test
    public void oneKeyLoginRegistersThePhoneOnceThroughTheServer() throws Exception {
        GameRun.start();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with a line number makes one-key login available.
        shadowOf(phone).setLine1Number("13700000001");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        UmentUtils.checkLogin(app, 300, 200, listener);
        // The answer comes from the stub server on another thread, so the test waits for it.
        Wait.until(() -> heard.size() == 1);
        JSONObject first = new JSONObject(heard.get(0));
        assertEquals("m13700000001", first.getString("username"));
        assertEquals(1, first.getInt("is_new"));
        assertTrue(events().contains("um_onekey_show_page_succ"));
        assertTrue(events().contains("um_onekey_login_succ"));
        // The passport request reached the stub server over a secure connection.
        assertTrue(StubServer.received("api.stats-main.example", "/user/sdk_passport.php").get(0).secure);

        // The same number again gives is_new 0 and the password from the first registration.
        UmentUtils.checkLogin(app, 300, 200, listener);
        Wait.until(() -> heard.size() == 2);
        assertEquals(0, new JSONObject(heard.get(1)).getInt("is_new"));
        assertEquals(first.getString("password"), new JSONObject(heard.get(1)).getString("password"));
    }

    @Test
    public void unavailableOneKeyLoginAnswersWithAnError() throws Exception {
        GameRun.start();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM the error arrives synchronously, before any waiting, and
        // is_not_support_onekey_login is logged.
        UmentUtils.checkLogin(app, 300, 200, listener);
        assertEquals("[error]", heard.toString());
        assertTrue(events().contains("is_not_support_onekey_login"));

        // Forcing the static availability flag off also yields an error; the flag is restored for
        // later tests.
        UmentUtils.isOneKeyLoginAvailable = false;
        UmentUtils.checkLogin(app, 300, 200, listener);
        UmentUtils.isOneKeyLoginAvailable = true;
        assertEquals("[error, error]", heard.toString());
    }
}
