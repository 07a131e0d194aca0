/*
 * Tells whether a context holds a permission, with a shortcut for the camera. A null context, or
 * any exception thrown during the check, counts as not granted.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public final class PermissionChecks {
    @SuppressLint({"NewApi"})
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        if (context == null) {
            return false;
        }
        try {
            // When SdkVersions.supportsApi23 holds, the context checks itself; otherwise the
            // package manager checks this app's package. Both calls return 0 (PERMISSION_GRANTED)
            // when the permission is granted.
            if ((SdkVersions.supportsApi23 ? context.checkSelfPermission(permission) : context.getPackageManager().checkPermission(permission, context.getPackageName())) == 0) {
                hasPermission = true;
            }
            return hasPermission;
        } catch (Exception e) {
            Log.w("", e);
            return hasPermission;
        }
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, "android.permission.CAMERA");
    }
}
