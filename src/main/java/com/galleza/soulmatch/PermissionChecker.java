/*
 * Answers whether the app holds location or storage permissions and whether device location is
 * switched on. The location checks use ContextCompat.checkSelfPermission, through checkPermission,
 * from API 23. On API 19 to 22 they query the app-ops service by reflection through checkAppOp,
 * and below API 19 they simply return true. Failures become -1 in the helpers, but an exception on
 * the location checks' app-op path becomes true.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasFineLocation(Context context) {
        // Below API 23 there are no runtime grants to query, so the answer comes from app ops on
        // API 19 to 22 and is true on older releases.
        if (!isMarshmallowOrLater()) {
            if (isKitKatOrLater()) {
                try {
                    // A result of 0 from either op counts as granted; checkAppOp returns -1 on any
                    // failure, which counts as not granted.
                    return checkAppOp(context, 0) == 0 || checkAppOp(context, 1) == 0;
                } catch (Exception e) {
                    // An exception escaping the app-op path is reported as granted, not denied.
                    e.printStackTrace();
                    return true;
                }
            }
            return true;
        }
        // On API 23 and up only the fine permission satisfies this check, unlike hasAnyLocation.
        return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAnyLocation(Context context) {
        if (!isMarshmallowOrLater()) {
            if (isKitKatOrLater()) {
                try {
                    return checkAppOp(context, 0) == 0 || checkAppOp(context, 1) == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            return true;
        }
        // Either the fine or the coarse permission is enough here.
        return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up checkOp(int, int, String) on the app-ops service's class by reflection and calls it
     * with op, Binder's calling uid and this package name, returning the int it yields. A null
     * service, a missing method or any other Throwable gives -1, and so does running below API 19.
     */
    private static int checkAppOp(Context context, int op) {
        if (isKitKatOrLater()) {
            Object systemService = context.getSystemService("appops");
            try {
                Class<?> appOpsClass = systemService.getClass();
                return ((Integer) appOpsClass.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(systemService, new Object[]{Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue();
            } catch (Throwable th) {
                return -1;
            }
        }
        return -1;
    }

    public static boolean hasStoragePermission(Context context) {
        // Asked the same way on every API level, with no app-op fallback.
        return checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns ContextCompat's result, or -1 if the check throws; -1 equals
     * PackageManager.PERMISSION_DENIED, so callers see a throw as a denial.
     */
    public static int checkPermission(Context context, String permName) {
        try {
            return ContextCompat.checkSelfPermission(context, permName);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Whether the device's location service is on (API 28 and up), or, before that, whether the
     * GPS or the network provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location manager, location is reported as off.
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }
}
