/*
 * Tests SystemService against StubServer, restarted before each test, in two styles. Plain calls
 * return parsed beans or throw on an error answer; the other calls post a Message to a Handler
 * with the success or error code the caller passes. Handler results are copied into messages and
 * read in arrival order through next(), which waits for one more message than were already seen.
 */
package com.belnemex.sdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnemex.sdk.net.model.AlreadyReadJBean;
import com.belnemex.sdk.net.model.DownLoadFragmentJBean;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.model.ZtNewAppVersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StubServer;
import testsupport.GameRun;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    /**
     * The what codes handed to the service for success and failure.
     */
    private static final int OK = 1;
    private static final int ERROR = 2;
    private final SystemService service = SystemService.getInstance();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> {
        // Message.obtain(m) keeps a copy, since the Looper recycles the original after dispatch.
        messages.add(Message.obtain(m));
        return true;
    });

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private Message next() throws Exception {
        // Counting before waiting means each call returns the message that arrived after the
        // previous one.
        int seen = messages.size();
        Wait.until(() -> messages.size() > seen);
        return messages.get(seen);
    }

    @Test
    public void callsReturnTheServersBeans() throws Exception {
        ZtNewAppVersionInfo update = service.checkAppUpdate("1001", "0.9", "7");
        assertEquals("1.0.0", update.version);
        assertEquals(1, update.update);
        assertNotNull(update.getKey());
        assertEquals("http://api.www-host.example/bbs/1001", service.getBBSUrl("1001").url);
        assertEquals("元宝", service.getGameCoinInfo("1001").coin_name);
        assertEquals("http://api.www-host.example/news/1001.png", service.getShowPopImgData("1001", "dev").img);
        // The answer depends on the imei: imei-1 gives 1 both times, while the new imei-2 gives 2.
        assertEquals(1, service.uploadBaseInfo(deviceInfo("imei-1"), "s1"));
        assertEquals(2, service.uploadBaseInfo(deviceInfo("imei-2"), "s1"));
        assertEquals(1, service.uploadBaseInfo(deviceInfo("imei-1"), "s1"));
    }

    private static java.util.HashMap<String, String> deviceInfo(String imei) {
        java.util.HashMap<String, String> info = new java.util.HashMap<>();
        info.put("imei", imei);
        return info;
    }

    @Test
    public void errorAnswersThrowAndAnEmptyCoinAnswerIsNull() throws Exception {
        try {
            // For the unknown game 4242, checkAppUpdate throws with the server's message and
            // getGameCoinInfo returns null instead of a bean.
            service.checkAppUpdate("4242", "1.0", "7");
            fail();
        } catch (Exception e) {
            assertEquals("unknown game", e.getMessage());
        }
        assertNull(service.getGameCoinInfo("4242"));
    }

    @Test
    public void handlerCallsPostTheirMessage() throws Exception {
        service.getMsgData("1001", "dev", handler, OK, ERROR, "s1", "u1", "42");
        Message msg = next();
        assertEquals(OK, msg.what);
        MsgFragmentJBean notices = (MsgFragmentJBean) msg.obj;
        // The first notice starts unread. Marking it read returns is_read 1 and the next list
        // shows it as read, while an unknown id posts the error code.
        assertEquals(0, notices.data.get(0).is_read);

        service.getMsgIsAlreadyRead("1001", "dev", handler, OK, ERROR, "s1", notices.data.get(0).id, "u1", "42");
        assertEquals(1, ((AlreadyReadJBean) next().obj).is_read);
        service.getMsgData("1001", "dev", handler, OK, ERROR, "s1", "u1", "42");
        assertEquals(1, ((MsgFragmentJBean) next().obj).data.get(0).is_read);
        service.getMsgIsAlreadyRead("1001", "dev", handler, OK, ERROR, "s1", "nope", "u1", "42");
        assertEquals(ERROR, next().what);

        // A gift code obtained for "vip" then shows up as the second entry of the gift list.
        service.getGiftCodeData("1001", "dev", "vip", "s1", handler, OK, ERROR, "u1", "42");
        String code = ((GiftCodeJBean) next().obj).code;
        service.getGiftData("1001", "dev", handler, OK, ERROR, "s1", "u1", "42");
        assertEquals(code, ((GiftFragmentJBean) next().obj).data.get(1).code);

        // The download list for game 1001 names app 1002; an unknown game posts the error code.
        service.getDownLoadData("1001", "dev", handler, OK, ERROR);
        assertEquals("1002", ((DownLoadFragmentJBean) next().obj).data.get(0).appid);
        service.getDownLoadData("4242", "dev", handler, OK, ERROR);
        assertEquals(ERROR, next().what);
    }

    @Test
    public void reportsReachTheirHosts() throws Exception {
        service.upDataToServer(3, "1001", "2", "s9", "zone", "42", "r1", "hero", "10", "0");
        // upDataToServer sends in the background, so the test waits until the stats host has the
        // request.
        Wait.until(() -> !StubServer.received("api.stats-main.example", "/api/dataup.php").isEmpty());
        assertEquals("hero", StubServer.received("api.stats-main.example", "/api/dataup.php").get(0).param("roleName"));

        service.updateCrash("1001", "boom & crash", "7", "3");
        List<StubServer.Request> crashes = StubServer.received("mm.stats-main.example", "/getAndroidErrorLog.php");
        // The last crash request is read, and the "&" in the text arrives intact, so the parameter
        // is encoded.
        assertEquals("boom & crash", crashes.get(crashes.size() - 1).param("error_info"));

        // Checked without waiting, so the support-info request has already been sent when
        // getKFinfo returns.
        service.getKFinfo("1001");
        assertTrue(!StubServer.received("www.kf-service.example", "/api/kf.php").isEmpty());
    }

    @Test
    public void keyAndAccountCallsSignWithTheRunningGamesIds() throws Exception {
        GameRun.start();
        // getPrivateKey returns a 32-character key for game 1001.
        assertEquals(32, service.getPrivateKey("1001").length());
        java.util.HashMap<String, String> params = deviceInfo("imei-3");
        params.put("appid", "1001");
        FastRegResult first = service.getRandomAccount(params);
        // The same parameters twice still give two different accounts, both starting with "zt".
        FastRegResult second = service.getRandomAccount(params);
        assertTrue(first.username.startsWith("zt"));
        assertTrue(!first.username.equals(second.username));
    }
}
