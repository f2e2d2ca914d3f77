/*
 * Plays whole sessions through GameRun. Phone login, logout, pay and role reports go in as bridge
 * calls, and results come back as JSON events to the game, as toasts, and as requests that
 * StubServer logs for the stats server and the account API. Request counts are read before each
 * call and compared after it. ChituStandIn's paid switch decides whether an order counts as paid,
 * and it is reset in finally so that later tests see unpaid orders.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ChituStandIn;
import standin.StubServer;
import testsupport.GameRun;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    /**
     * The amount 30.99 reaches the account API as price "30", so the fraction is dropped.
     */
    private static final String PRODUCT = "{roleName:'hero',roleId:'r1',gameLevel:'12',vipLevel:'2',zoneId:'s9',"
            + "zoneName:'zone 9',amount:'30.99',productName:'60 gems',productId:'gem60',productNameNoCount:'gems',extraData:'x1'}";

    private static int requests(String host, String path) {
        return StubServer.received(host, path).size();
    }

    @Test
    public void loginAndLogoutReachTheGameThroughTheBridgeAndPayIsRefusedAgain() throws Exception {
        GameRun run = GameRun.start();
        run.loginByPhone("13800000020");
        JSONObject login = run.events().get(0);
        assertEquals(0, login.getInt("event"));
        assertTrue(login.getJSONObject("data").getBoolean("isOk"));
        // The login event carries the channel tw_ch, a non-empty token and a positive uid.
        assertEquals("tw_ch", login.getJSONObject("data").getString("channelName"));
        assertFalse(login.getJSONObject("data").getString("token").isEmpty());
        assertTrue(login.getJSONObject("data").getInt("uid") > 0);
        run.call("sdkLogout", "");
        Wait.until(() -> run.events().size() == 2);
        // Logout reaches the game as event 3 with no data.
        assertEquals("{\"event\":3}", run.events().get(1).toString());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        run.call("sdkPay", PRODUCT);
        // After logout, pay is refused with the please-log-in toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCreatesTheZtOrderAndTheUnpaidAnswerFails() throws Exception {
        GameRun run = GameRun.start();
        run.call("sdkPay", PRODUCT);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        run.loginByPhone("13800000021");
        int before = requests("api.chitu-account.example", "/sdk/api.php");
        run.call("sdkPay", PRODUCT);
        // The order stays unpaid, so the pay answer ends in the failure toast.
        Wait.until(() -> "支付失败:".equals(ShadowToast.getTextOfLatestToast()));
        List<StubServer.Request> chitu = StubServer.received("api.chitu-account.example", "/sdk/api.php");
        StubServer.Request order = chitu.get(chitu.size() - 1);
        assertEquals("pay", order.param("act"));
        assertEquals("30", order.param("price"));
        // extension carries the order id, which starts with "ZT" followed by the app id 1001.
        assertTrue(order.param("extension").startsWith("ZT1001-"));
        assertEquals(before + 1, chitu.size());

        // With the paid switch on, the same call ends in the success toast. The finally block
        // turns the switch off even if the wait fails.
        ChituStandIn.setPaid(true);
        try {
            run.call("sdkPay", PRODUCT);
            Wait.until(() -> "支付成功:".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ChituStandIn.setPaid(false);
        }

        int toasts = ShadowToast.shownToastCount();
        // A product holding only roleName is dropped without any toast.
        run.call("sdkPay", "{roleName:'hero'}");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void roleDataReachesBothServersWithTheMappedType() throws Exception {
        GameRun run = GameRun.start();
        run.loginByPhone("13800000022");
        // types[action] is the dataType expected for actions 0 to 5. The -1 for action 3 means
        // that action must send nothing to the stats server.
        int[] types = {3, 4, 2, -1, 1, 1};
        for (int action = 0; action <= 5; action++) {
            int zt = requests("api.stats-main.example", "/api/dataup.php");
            int chitu = requests("api.chitu-account.example", "/sdk/api.php");
            run.call("subUserInfo", new JSONObject(role()).put("action", action).toString());
            if (types[action] < 0) {
                // There is no request to wait for, so a fixed 200 ms pause gives any stray request
                // time to arrive before the count is compared.
                Thread.sleep(200);
                assertEquals(zt, requests("api.stats-main.example", "/api/dataup.php"));
                continue;
            }
            // Both servers must log a new request before the latest ones are read.
            Wait.until(() -> requests("api.stats-main.example", "/api/dataup.php") > zt
                    && requests("api.chitu-account.example", "/sdk/api.php") > chitu);
            List<StubServer.Request> up = StubServer.received("api.stats-main.example", "/api/dataup.php");
            assertEquals(String.valueOf(types[action]), up.get(up.size() - 1).param("dataType"));
            List<StubServer.Request> role = StubServer.received("api.chitu-account.example", "/sdk/api.php");
            assertEquals(String.valueOf(types[action]), role.get(role.size() - 1).param("data_type"));
            assertEquals("hero", role.get(role.size() - 1).param("role_name"));
            // roleCTime 1700000123456 is sent as 1700000123, which is the value divided by 1000
            // with the rest dropped.
            assertEquals("1700000123", role.get(role.size() - 1).param("role_create_time"));
        }
        int zt = requests("api.stats-main.example", "/api/dataup.php");
        // A non-numeric power must keep the report from reaching the stats server, checked with
        // the same fixed pause.
        run.call("subUserInfo", new JSONObject(role()).put("action", 1).put("power", "strong").toString());
        Thread.sleep(200);
        assertEquals(zt, requests("api.stats-main.example", "/api/dataup.php"));
    }

    private static String role() {
        // Lenient JSON with unquoted keys and single quotes, which JSONObject accepts. The action
        // is added for each call.
        return "{power:900,professionId:2,profession:'mage',guildName:'g',guildId:'g1',guildTitleId:1,"
                + "guildTitleName:'chief',gender:'f',roleName:'hero',roleId:'r1',gameLv:12,zoneId:'s9',"
                + "zoneName:'zone 9',roleCTime:1700000123456,vipLv:2,firstRechargeAmount:0,totalRechargeAmount:0,nowTime:1700001}";
    }

    @Test
    public void backAsksBeforeExitAndFinishTellsTheGame() throws Exception {
        GameRun run = GameRun.start();
        // Back opens an exit confirmation. Its negative button cancels it, and the game stays
        // open.
        run.game().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(run.game().isFinishing());

        // Finishing sends noticeSubUserInfo with action 4 as the last bridge message to the game.
        run.game().finish();
        assertEquals("noticeSubUserInfo {\"action\":4}",
                run.bridge().toGame.get(run.bridge().toGame.size() - 1));
    }
}
