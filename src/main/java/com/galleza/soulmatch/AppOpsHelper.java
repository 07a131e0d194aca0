package com.galleza.soulmatch;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {

    /**
     * Returns the app op name associated with the given permission.
     *
     * @param permission The permission to get the app op name for.
     * @return The app op name associated with the given permission, or null below API 23.
     */
    public static String toAppOp(String permission) {
        // AppOpsManager.permissionToOp exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            // This is null for permissions that have no app op.
            return AppOpsManager.permissionToOp(permission);
        } else {
            return null;
        }
    }

    /**
     * Notes a proxied access to the given app op without throwing.
     *
     * @param context The current context of the App operation.
     * @param op The operation to note access for.
     * @param callingPackage The package in whose behalf to note the access.
     * @return See {@link AppOpsManager#MODE_ALLOWED}, {@link AppOpsManager#MODE_IGNORED}, {@link
     *     AppOpsManager#MODE_ERRORED}; {@link AppOpsManager#MODE_IGNORED} below API 23.
     */
    public static int noteProxyOp(Context context, String op, String callingPackage) {
        if (Build.VERSION.SDK_INT >= 23) {
            // getSystemService(Class) needs API 23. The NoThrow variant returns MODE_ERRORED
            // instead of throwing SecurityException.
            return context.getSystemService(AppOpsManager.class)
                    .noteProxyOpNoThrow(op, callingPackage);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }
}
