/*
 * Checks, requests and reports Android runtime permissions, and which ones count as required
 * depends on the app's channel code: codes in a fixed list need only the storage pair, while all
 * others also need phone state. Callers check state with the has and filter methods and ask with
 * requestPermissions. They then pass the activity's result to the static
 * onRequestPermissionsResult, which splits it and tells each PermissionCallbacks receiver. The
 * permission arrays and the channel list are static and shared by every method.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionHelper {
    /**
     * Assigned in the static block, which runs after the list initializer on the next line, so
     * both are set before any method runs.
     */
    public static String[] STORAGE_PERMISSIONS;
    // Channels that only require the storage permissions
    private static List<String> WHITELISTED_CHANNELS = new ArrayList();

    static {
        STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        WHITELISTED_CHANNELS.add("TG59856");
        WHITELISTED_CHANNELS.add("TG87267");
        WHITELISTED_CHANNELS.add("TG59851");
    }

    /**
     * True from API 23 (M) on, where permissions are granted at runtime rather than at install.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String[] getRequiredPermissions() {
        String channelCode = InkeConfig.getChannelCode();
        if (WHITELISTED_CHANNELS.contains(channelCode)) {
            return STORAGE_PERMISSIONS;
        }
        // Channels not in the list get the storage pair joined with the phone-state permission.
        return ArrayUtils.concat(STORAGE_PERMISSIONS, new String[][]{PHONE_STATE_PERMISSIONS});
    }

    public static boolean hasRequiredPermissions() {
        return hasRequiredPermissions(false);
    }

    /**
     * Below API 23 this is always true. A channel not in the list needs storage and phone state
     * both granted. A listed channel checks storage only when storageOnly is set; otherwise it
     * returns true without checking.
     */
    public static boolean hasRequiredPermissions(boolean storageOnly) {
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        String channelCode = InkeConfig.getChannelCode();
        if (!WHITELISTED_CHANNELS.contains(channelCode)) {
            return PermissionUtils.isGranted(STORAGE_PERMISSIONS) &&
                    PermissionUtils.isGranted(PHONE_STATE_PERMISSIONS);
        }

        if (storageOnly) {
            return PermissionUtils.isGranted(STORAGE_PERMISSIONS);
        }
        return true;
    }

    public static String buildPermissionMessage(Context context) {
        String message = GlobalContext.getString3(com.quavatro.ingkee.common.R.string.apply_for_permission);

        // Only the first entry of each array is tested. If both are missing, the message is the
        // resource prefix, then the storage fragment, then the phone fragment, then the closing
        // fragment.
        if (!PermissionUtils.isGranted(STORAGE_PERMISSIONS[0])) {
            message += "存储空间权限，";
        }

        if (!PermissionUtils.isGranted(PHONE_STATE_PERMISSIONS[0])) {
            message += "电话权限，";
        }

        return message + "请允许";
    }

    public static String[] PHONE_STATE_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE"};
    public static String[] LOCATION_PERMISSIONS = new String[] {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    public static String[] CAMERA_AUDIO_STORAGE_PERMISSIONS = new String[] {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    public static String[] CAMERA_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public static String[] AUDIO_STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /**
     * Returns null below API 23. Otherwise it returns the denied permissions in input order, or an
     * empty array if all are granted.
     */
    public static String[] filterDeniedPermissions(String[] permissions) {
        String[] result;
        if (!isRuntimePermissionSupported()) {
            return null;
        }
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(permission)) {
                deniedList.add(permission);
            }
        }
        result = deniedList.toArray(new String[deniedList.size()]);

        for (String of : result) {
        }

        return result;
    }

    /**
     * Asks the user for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult with the request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a "package:" URI with this app's package name, so the settings screen opens on
        // this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ActivityLauncher.start(context, intent);
    }


    /**
     * True only on a listed channel when the input, after duplicates are dropped, is exactly the
     * two storage permissions. For example, [WRITE, READ, WRITE] becomes a set of size 2 and gives
     * true, while [WRITE, READ, CAMERA] gives false.
     */
    public static boolean isStoragePermissionSet(List<String> permissions) {
        Set<String> storageOnly = new HashSet<>(permissions);
        String channelCode = InkeConfig.getChannelCode();
        if (!WHITELISTED_CHANNELS.contains(channelCode)) {
            return false;
        }
        if (storageOnly.size() == 2
                && storageOnly.contains(STORAGE_PERMISSIONS[0])
                && storageOnly.contains(STORAGE_PERMISSIONS[1])) {
            return true;
        }
        return false;
    }

    /**
     * Hears the outcome of a permission request passed on by onRequestPermissionsResult: the
     * permissions granted and those denied, each with the request code.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermission(String permission) {
        return PermissionUtils.isGranted(permission);
    }

    /**
     * Splits an activity's permission result into granted and denied and tells each receiver that
     * is a PermissionCallbacks; a side with no permission is not reported.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied. For example, permissions
            // [CAMERA, RECORD_AUDIO] with results [GRANTED] give granted [CAMERA] and denied
            // [RECORD_AUDIO].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Every receiver gets the same two list instances, so a receiver that changes a list
        // changes what later receivers see. Receivers that are not PermissionCallbacks are
        // skipped.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public static boolean hasLocationPermissions() {
        // PermissionUtils is passed the whole array, both fine and coarse location.
        return PermissionUtils.isGranted(LOCATION_PERMISSIONS);
    }

    public static boolean hasStoragePermissions() {
        return PermissionUtils.isGranted(STORAGE_PERMISSIONS);
    }
}
