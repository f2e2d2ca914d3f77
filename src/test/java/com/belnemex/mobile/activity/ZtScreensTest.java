/*
 * Robolectric tests that drive three screens through their dialogs and WebViews and check what
 * they report: the permission consent flow, the privacy prompt with its agreement links, and the
 * recharge page. Each test opens its screen from the running game and idles the main looper so
 * dialog fragments are committed. Views are found by resource name through GameRun.view, and
 * callbacks are recorded in the heard list, which JUnit makes fresh for every test, so its indexes
 * start at 0. Stored flags are read back from preferences.
 */
package com.belnemex.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GameRun.view;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnemex.mobile.base.BelnemexR;
import com.belnemex.mobile.dialog.PermissionsPromptDialog;
import com.belnemex.mobile.dialog.callback.PromptCallback;
import com.belnemex.mobile.eventbus.ZtGetEventNotify;
import com.belnemex.mobile.eventbus.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testsupport.GameRun;

@RunWith(RobolectricTestRunner.class)
public class ZtScreensTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Mode 0 is MODE_PRIVATE; the screens' stored flags are asserted through this file.
     */
    private SharedPreferences zt() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("belnemex_preferences", 0);
    }

    /**
     * Asks for phone state and storage through PermissionActivity with a listener that records
     * only the all-granted and denied answers; the granted-list callback is left empty.
     */
    private PermissionActivity startPermission(GameRun run) {
        PermissionActivity.startPermission(run.game(), new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionActivity.PermissionListener() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                heard.add("denied " + deniedPermission);
            }
        });
        return run.open(PermissionActivity.class);
    }

    private static View dialogView(android.app.Activity activity, String tag) {
        // Idling first commits pending fragment transactions and shows the dialog; a tag with no
        // fragment ends in a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void permissionConsentExplainsAsksForTheMissingOnesAndReports() throws Exception {
        GameRun run = GameRun.start();
        // Phone state is granted beforehand, so storage is the only permission still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionActivity activity = startPermission(run);
        View consent = dialogView(activity, "permission");
        // A back key on the consent dialog leaves it showing.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(consent.isShown());

        // Tapping a permission row opens a "use" dialog whose notice text starts with that
        // permission's wording, phone first, then storage.
        view(consent, "belnemex_permission_phone").performClick();
        assertTrue(((TextView) view(dialogView(activity, "use"), "belnemex_tv_notice_content")).getText().toString().startsWith("设备权限"));
        view(consent, "belnemex_permission_storage").performClick();
        assertTrue(((TextView) view(dialogView(activity, "use"), "belnemex_tv_notice_content")).getText().toString().startsWith("存储权限"));

        // Agreeing asks the system for the missing permission only and stores the
        // belnemex_permission flag as true.
        view(consent, "belnemex_permission_agree").performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(zt().getBoolean("belnemex_permission", false));
        // Request code 1 with result -1, which is PERMISSION_DENIED, answers the request; the
        // listener hears the denied list and the activity finishes.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("denied [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", heard.get(0));
        assertTrue(activity.isFinishing());

        // The second run ends through disagree; the listener then hears granted, at index 1, and
        // the activity finishes.
        PermissionActivity second = startPermission(run);
        view(dialogView(second, "permission"), "belnemex_permission_disagree").performClick();
        assertEquals("granted", heard.get(1));
        assertTrue(second.isFinishing());

        // Recreating the second activity from its intent shows the consent dialog again, and
        // disagree still reaches the same listener.
        PermissionActivity recreated = Robolectric.buildActivity(PermissionActivity.class, second.getIntent()).setup().recreate().get();
        view(dialogView(recreated, "permission"), "belnemex_permission_disagree").performClick();
        assertEquals("granted", heard.get(2));
    }

    @Test
    public void privacyPromptLinksOpenTheirAgreementsAndAgreeIsKept() throws Exception {
        GameRun run = GameRun.start();
        PromptCallback callback = new PromptCallback() {
            @Override
            public void success() {
                heard.add("success");
            }

            @Override
            public void failure() {
                heard.add("failure");
            }
        };
        // The prompt is shown on the game activity under the tag "prompt", with a callback that
        // records success and failure.
        new PermissionsPromptDialog(callback).show(run.game().getFragmentManager(), "prompt");
        View prompt = dialogView(run.game(), "prompt");
        TextView text = view(prompt, "zt_tv_prompt");
        Spanned spanned = (Spanned) text.getText();
        // There are exactly two coloured spans, the first blue and covering the bracketed
        // user-agreement title.
        ForegroundColorSpan[] blue = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, blue.length);
        assertEquals(Color.BLUE, blue[0].getForegroundColor());
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(blue[0]), spanned.getSpanEnd(blue[0])).toString());

        // Each ClickableSpan opens an "agreementDialog" whose title and WebView URL belong to that
        // agreement, with gameid 1001 in the query. The close button dismisses it before the next
        // link is tried.
        ClickableSpan[] links = spanned.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"用户服务协议", "xy.php"}, {"隐私协议", "xy4.php"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            View page = dialogView(run.game(), "agreementDialog");
            assertEquals(expected[i][0], ((TextView) view(page, "zt_tv_agreement")).getText().toString());
            assertEquals("https://api.stats-main.example/web/html/" + expected[i][1] + "?gameid=1001",
                    shadowOf((WebView) view(page, "zt_web_prompt")).getLastLoadedUrl());
            view(page, "zt_iv_agreement_close").performClick();
        }

        // Refuse, then agree, calls failure then success in that order. Agree also stores
        // belnemex_is_open_prompt and, once the looper idles, dismisses the prompt.
        view(prompt, "zt_prompt_refuse").performClick();
        view(prompt, "zt_prompt_agree").performClick();
        assertEquals("[failure, success]", heard.toString());
        assertTrue(zt().getBoolean("belnemex_is_open_prompt", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShown());

        // On a plain activity the prompt fragment is gone after recreation, so the dialog is not
        // restored.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new PermissionsPromptDialog(callback).show(host.get().getFragmentManager(), "prompt");
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getFragmentManager().findFragmentByTag("prompt"));
    }

    private ZtWebReActivity recharge(String bg) {
        // The page takes the payment URL, a bg value that chooses its background, and the Referer
        // to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZtWebReActivity.class)
                .putExtra("pay_url", "http://api.www-host.example/pay?order=7").putExtra("bg", bg)
                .putExtra("referer", "http://api.www-host.example/");
        return Robolectric.buildActivity(ZtWebReActivity.class, intent).setup().get();
    }

    @Test
    public void rechargePageLoadsWithRefererHandsPaymentsToTheirAppsAndPostsClose() throws Exception {
        GameRun run = GameRun.start();
        ZtWebReActivity page = recharge("alipay");
        WebView web = view(page.getWindow().getDecorView(), "zt_web_recharge");
        // The payment URL is loaded with the Referer header, and bg "alipay" gives the
        // zt_alipay_port background.
        assertEquals("http://api.www-host.example/pay?order=7", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://api.www-host.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(BelnemexR.drawable.zt_alipay_port, shadowOf(web.getBackground()).getCreatedFromResId());

        String alipay = "alipays://platformapi/startapp?appId=20000067";
        // While the package it checks for is not installed, the alipays URL is not overridden and
        // the page stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipay));
        assertFalse(page.isFinishing());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.eg.android.AlipayGphone";
        // After that package is installed, a page opened with a different bg value hands the same
        // URL to an activity and finishes, so the handling depends on the URL, not on bg.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        page = recharge("upmp");
        web = view(page.getWindow().getDecorView(), "zt_web_recharge");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipay));
        assertEquals(alipay, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());

        page = recharge("none");
        web = view(page.getWindow().getDecorView(), "zt_web_recharge");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A subscriber registered only around this page records the message of each
        // ZtGetEventNotify event.
        EventBus.Subscriber subscriber = event -> heard.add(((ZtGetEventNotify) event).getMessage());
        EventBus.getDefault().register(subscriber);
        page = recharge("alipay");
        // Back finishes the page and posts one event whose message is "close".
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        EventBus.getDefault().unregister(subscriber);
        assertTrue(page.isFinishing());
        assertEquals("[close]", heard.toString());
    }
}
