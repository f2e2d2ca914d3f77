/*
 * Shows short messages through one shared Toast built from the chitu_layout_toast layout. The
 * Toast is created on first use and reused afterwards. A new message replaces the text in the
 * shared view, while repeating the last message only shows the toast again. Exceptions during
 * display are logged, not thrown.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	protected static Toast toast;
	private static View view;
	private static String oldMsg;
	private static long oneTime;
	private static long twoTime;

	public static void showToast(Context context, String s) {
		if (context == null) {
			return;
		}

		try {
			if (toast == null) {
				// Built on the application context, so the static toast does not hold on to the
				// caller's Activity.
				toast = new Toast(context.getApplicationContext());
				view = LayoutInflater.from(context.getApplicationContext()).inflate(
						ResUtil.getLayoutId(context.getApplicationContext(), "chitu_layout_toast"), null);
				TextView textView = view.findViewById(ResUtil.getId(context, "chitu_toast_tip"));
				textView.setText(s);
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
                oneTime = System.currentTimeMillis();
			} else {
                twoTime = System.currentTimeMillis();
                // oldMsg is not set when the toast is first created, so repeating the first
                // message goes through the text-replacing branch once.
                if (s.equals(oldMsg)) {
                	// This check fails only when both calls land in the same millisecond.
                	if (twoTime - oneTime > 0) {
						oneTime = twoTime;
                    	toast.show();
					}
                } else {
                	oldMsg = s;
                    TextView tv = view.findViewById(ResUtil.getId(context, "chitu_toast_tip"));
                    tv.setText(s);
                    toast.show();
                }
			}
		} catch (Exception e) {
			LogUtil.e("toast 异常");
		}
	}

	public static void showToast(Context context, int resId) {
		// Unlike the String overload, this one throws if context is null, because getString runs
		// before that overload's null check.
		String s = context.getString(resId);
		showToast(context, s);
	}

	public static void cancelToast() {
		if (null != toast) {
			toast.cancel();
		}
	}
}
