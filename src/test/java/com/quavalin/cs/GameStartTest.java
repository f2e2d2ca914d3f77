/*
 * Starts the game through GameRun and checks what ZTSDK and ChituSDK set up: their context, the
 * app id, the params and the OAID. Success or failure is read by counting log lines. Package
 * metadata is edited through the shadow package manager before start, so each test runs against
 * its own variant of the manifest.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.belnemex.game.sdk.MiitHelper;
import com.belnemex.game.sdk.ZTApplication;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.lorsadex.game.sdk.ChituSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void initReachesTheGame() throws Exception {
        GameRun run = GameRun.start();
        // Each start must log "init success" twice.
        assertEquals(2, GameRun.logged("belnemex", "init success"));
        assertSame(run.game(), ZTSDK.getInstance().getContext());
        assertSame(run.game(), ChituSDK.getInstance().getContext());
        assertEquals(1001, ZtBaseInfo.gAppId);
        assertEquals(0, ZTSDK.getInstance().getSDKParams().getInt("SCREEN_ORIENTATION"));
        // The OAID must be 36 characters of hex digits and dashes, the UUID layout.
        assertTrue(ZTSDK.getInstance().getOAID().matches("[0-9a-f-]{36}"));
    }

    @Test
    public void failingChituInitGivesAnotherCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quavalin.cs").applicationInfo.metaData.putInt("LORSADEX_GAME_ID", 4242);
        GameRun.start();
        assertEquals(2, GameRun.logged("belnemex", "init fail"));
        assertEquals(0, GameRun.logged("belnemex", "init success"));
    }

    @Test
    public void channelMissingFromMetaDataIsReadFromItsStoredFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quavalin.cs").applicationInfo.metaData.remove("tt_channel");
        Files.write(new File(Environment.getExternalStorageDirectory(), "tt_channel").toPath(), "store".getBytes());
        GameRun.start();
        assertEquals("store", ZtBaseInfo.TT_CHANNEL);
    }

    @Test
    public void activityEventsReachChitu() throws Exception {
        GameRun run = GameRun.start();
        run.loginByPhone("13800000010");
        ViewGroup decor = (ViewGroup) run.game().getWindow().getDecorView();
        // The float view is the last child added to the decor. Pause hides it and resume shows it
        // again.
        View floatView = decor.getChildAt(decor.getChildCount() - 1);
        run.controller.pause();
        assertEquals(View.GONE, floatView.getVisibility());
        run.controller.resume();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // stop followed by restart must log onRestart exactly once.
        run.controller.stop().restart();
        assertEquals(1, GameRun.logged("belnemex", "onRestart"));

        Bundle saved = new Bundle();
        saved.putString("level", "7");
        // Creating MainActivity with a saved bundle must store that same bundle in
        // ZTApplication.SavedInstanceState.
        Robolectric.buildActivity(MainActivity.class).create(saved);
        assertSame(saved, ZTApplication.SavedInstanceState);
    }

    @Test
    public void miitHelperHandsOnTheOaid() {
        String[] got = new String[1];
        // When unsupported, the helper passes an empty OAID to the callback.
        new MiitHelper(oaid -> got[0] = oaid).OnSupport(false, null);
        assertEquals("", got[0]);
    }
}
