/*
 * Builds app directory paths under external storage when it is mounted, otherwise under the app's
 * internal files directory.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static String getCropPath(Context context) {
        return getAppDirectory(context) + File.separator + "crop" + File.separator;
    }

    public static String getAppDirectory(Context context) {
        // With storage root R and package P this gives R/P/, ending in a separator.
        return getStorageRoot(context) + File.separator + context.getApplicationInfo().packageName + File.separator;
    }

    private static String getStorageRoot(Context context) {
        String mDirBase;
        // Any state other than MEDIA_MOUNTED falls back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mDirBase = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            mDirBase = context.getFilesDir().getAbsolutePath();
        }
        return mDirBase;
    }
}
