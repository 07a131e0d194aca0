/*
 * Static Android helpers: one swallows a view's accessibility actions, and one adds a MediaStore
 * image entry titled with a new cache-directory path, trying external storage before internal.
 */
package com.galleza.soulmatch;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

public class TransitionSet {

    // Consumes every accessibility action without performing it.
    public static void disableAccessibilityActions(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return true;
            }
        });

    }

    public static Uri insertImageToGallery() {
        String path = createTempImagePath();
        ContentValues values = new ContentValues();
        // Only the title is set, and it holds the generated path rather than the image's stored
        // file location.
        values.put(MediaStore.Images.Media.TITLE, path);
        Uri uri = null;
        try {
            uri = ContextHolder.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // After a failure the internal store is tried; if that also throws, the method returns
            // null.
            LogUtil.debug(e.getMessage());
            try {
                uri = ContextHolder.getApplication().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } catch (Exception e1) {
                LogUtil.debug(e1.getMessage());
            }
        }
        return uri;
    }

    public static String createTempImagePath() {
        String path = ContextHolder.getApplication().getCacheDir().getAbsolutePath();
        if (!path.endsWith("/")) {
            // The name is tmp_img_ plus the current epoch milliseconds plus .jpg, placed inside
            // the app cache directory.
            path = path.concat("/") + "tmp_img_" + System.currentTimeMillis() + ".jpg";
        }
        return path;
    }
}
