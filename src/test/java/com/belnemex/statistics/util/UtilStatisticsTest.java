/*
 * Drives Util's activation and pay-statistics calls against StubServer, which logs every request
 * by host and path. Each test checks both the requests that were sent and the activation flag that
 * Util leaves in shared preferences. Request counts are taken before a call and compared
 * afterwards, so requests logged earlier do not affect the result.
 */
package com.belnemex.statistics.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.statistics.entity.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilStatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private String flag() {
        // The flag key is Constants.FLAG joined with the app id. The default "NULL" tells a flag
        // that was never written apart from Constants.NO.
        return app.getSharedPreferences(Constants.ACTIVATE_XML, 0).getString(Constants.FLAG + ZtBaseInfo.gAppId, "NULL");
    }

    private static int activations(String host) {
        return StubServer.received(host, "/tongji.php").size();
    }

    @Test
    public void activatePostsOnceThenTheFlagIsYes() {
        // Only the first activate may post. The second one must see the YES flag and send nothing,
        // so the count grows by exactly one.
        int before = activations("mm.stats-main.example");
        Util.activate(app);
        assertEquals(Constants.YES, flag());
        Util.activate(app);
        assertEquals(before + 1, activations("mm.stats-main.example"));
        List<StubServer.Request> posts = StubServer.received("mm.stats-main.example", "/tongji.php");
        // Reads the last logged request, which is the one this test caused.
        assertEquals("1001", posts.get(posts.size() - 1).param("gid"));
        assertEquals("7", posts.get(posts.size() - 1).param("uid"));
    }

    @Test
    public void unreachableServerLeavesNoSoALaterCallTriesAgain() {
        String domain = Constants.MSDK_DOMAIN;
        // This host does not answer, so the post fails. The finally block restores the static even
        // if an assertion throws, so later calls and tests use the real domain.
        Constants.MSDK_DOMAIN = "stats-down.example";
        try {
            Util.activate(app);
            assertEquals(Constants.NO, flag());
        } finally {
            Constants.MSDK_DOMAIN = domain;
        }
        // Once the domain is back, the stored NO must not block a new attempt.
        Util.activate(app);
        assertEquals(Constants.YES, flag());
    }

    @Test
    public void retryPostsToTheBackupHost() {
        int before = activations("stats-backup.example");
        // A retry goes to the backup host and also sets the flag to YES.
        Util.activateRetry(app);
        assertEquals(before + 1, activations("stats-backup.example"));
        assertEquals(Constants.YES, flag());
    }

    @Test
    public void payStatisticsCarryTheTimeKeyGameToken() {
        Util.statisticsPay(app, "30", "order-1", "s9", "extra");
        List<StubServer.Request> posts = StubServer.received("api.stats-main.example", "/");
        StubServer.Request post = posts.get(posts.size() - 1);
        assertEquals("order-1", post.param("orderid"));
        // The token is the MD5 of time, Constants.KEY and "1001" joined as strings. It is rebuilt
        // from the request's own time parameter, so no clock reading is needed.
        assertEquals(StubServer.md5(post.param("time") + Constants.KEY + "1001"), post.param("token"));
    }
}
