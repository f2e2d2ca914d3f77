/*
 * Draws a view into a bitmap and saves it as a PNG in the shared Pictures folder through
 * MediaStore.
 */
package com.lorsadex.mobile.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

public class ScreenshotUtils {

    /** Saves a picture of the view to the phone's album; false when it could not. */
    public static boolean shootView(View view) {
        // A view that has not been laid out has no size, so no picture is made.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps repeated saves from sharing a name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = view.getContext().getContentResolver();
        // Any exception while inserting the entry, opening the stream or writing is logged and
        // turned into false.
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 has no effect; the result is whether
                // compress succeeded.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            LogUtil.e("screenshot failed: " + e);
            return false;
        }
    }
}
