/*
 * Builds simple dialogs in code, without any layout resource.
 */
package com.lorsadex.mobile.ui.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BaseDialogUtils {

    /** A dialog with a spinner and the message, which the user cannot cancel. */
    public static Dialog LoadingDialog(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, which the framework requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        // Padding values here are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // The user cannot close the dialog, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
