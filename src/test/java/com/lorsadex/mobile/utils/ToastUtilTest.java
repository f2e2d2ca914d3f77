/*
 * Checks ToastUtil.showToast under Robolectric. Each step counts the toasts shown and reads the
 * text from the chitu_toast_tip view in the toast's custom layout. Shown text is replaced by the
 * next call, the same text shows again when repeated, and a null context produces no toast.
 */
package com.lorsadex.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    /**
     * Reads the text from the custom layout that ToastUtil uses, finding the view by resource
     * name.
     */
    private static String shownText() {
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(
                ResUtil.getId(RuntimeEnvironment.getApplication(), "chitu_toast_tip"));
        return tip.getText().toString();
    }

    @Test
    public void showsReplacesAndRepeatsMessages() {
        Application app = RuntimeEnvironment.getApplication();

        ToastUtil.showToast(app, "first");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("first", shownText());

        ToastUtil.showToast(app, "second");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("second", shownText());

        // After 5 ms of idling, repeating the same text must still show a third toast with that
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        ToastUtil.showToast(app, "second");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("second", shownText());

        // A null context is ignored: no toast appears and nothing is thrown.
        ToastUtil.showToast(null, "ignored");
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
