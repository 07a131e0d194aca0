/*
 * Requests Android runtime permissions one at a time through PermissionActivity and reports each
 * outcome to a callback for that permission. A request that needs no prompt is answered at once:
 * the device is below M, the permission is already granted, or it is not declared in the manifest.
 * Every other request is queued in permissionsList with a rising request code. The isRequesting
 * flag lets only one PermissionActivity run at a time. onRequestPermissionsResult delivers the
 * matching callbacks, removes those entries, clears the flag and starts the next queued request.
 */
package com.jl.common.tools.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.jl.common.tools.Logger;
import com.jl.common.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * One queued request: the permission, the code used to match the system's answer, and a
     * callback that may be null.
     */
    static class PermissionBundle {
        String permission;
        int requestCode;
        PermissionCallback callback;

        PermissionBundle(String permission, int requestCode, PermissionCallback callback) {
            this.permission = permission;
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    /**
     * Static state shared by every caller, holding pending requests in arrival order. Index 0 is
     * the request being asked, and entries leave only in onRequestPermissionsResult.
     */
    private static volatile List<PermissionBundle> permissionsList = new ArrayList<>();
    /**
     * True from the moment a PermissionActivity is started until its result is handled. It blocks
     * a second launch in the meantime.
     */
    private static volatile boolean isRequesting;

    /**
     * 判断Android M系统（及其以上）是否已授予指定permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasAndroidPermission(Context context, String permission) {
        // Below M, permissions are granted at install time, so the check short-circuits to true
        // and skips checkSelfPermission, which exists only from M on.
        return Util.getCurrentAndroidVersion() < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 调往应用设置界面, 用于用户授权
     * 
     */
    public static void jumpAppSetting(Activity activity) {
        String nowPackageName = activity.getPackageName();
        // The package URI opens the details screen of this app rather than the app list.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + nowPackageName));
        activity.startActivity(localIntent);
    }

    /**
     * 申请Android permission
     * 
     * @param activity
     * @param permission permission名称
     * @param callback 授权回调
     */
    public static void requestAndroidPermission(Activity activity, String permission, PermissionCallback callback) {
        requestAndroidPermission(activity, new String[] { permission }, callback);
    }

    /**
     * 申请Android permission
     * 
     * 如果已经在申请或者已经存在申请指定permission, 则会在上次申请结束后再申请, callback回调时通知授权结果
     * 
     * @param activity
     * @param permission permission名称
     * @param callback 授权回调
     */
    public static void requestAndroidPermission(Activity activity, String[] permission, PermissionCallback callback) {
        // The one callback is repeated so the array overload can pair callbacks with permissions
        // by index. With two permissions, callbacks is {callback, callback}, so the callback fires
        // once per permission.
        PermissionCallback[] callbacks = new PermissionCallback[permission.length];
        for (int i = 0; i < permission.length; i++) {
            callbacks[i] = callback;
        }
        requestAndroidPermission(activity, permission, callbacks);
    }

    /**
     * 申请Android permission
     * 
     * 注意：permission与callback一一对应,需要保证数组长度和排列顺序一致
     * 另外：callback可设置为null，那么不会回调相应callback
     * 
     * @param activity
     * @param permission permission，可以同时传入多个permission
     * @param callback 授权回调
     */
    public static void requestAndroidPermission(Activity activity, String[] permission, PermissionCallback[] callback) {
        // Mismatched lengths return without invoking any callback.
        if (callback.length != permission.length) {
            Logger.error("JL_SDK_ERROR", "Something went wrong in Permission utils, the length of permissions is not same as callbacks, do nothing now");
            return;
        }

        if (Util.getCurrentAndroidVersion() < Build.VERSION_CODES.M) {
            Logger.info("JL_SDK", "Request Permission on Device with Android version under M, grant permission without request");
            // Below M, every permission is reported granted to the callback at the same index, and
            // nothing is queued.
            onResult(callback, true, permission);
            return;
        }

        // Each permission takes one of three paths on its own, so a single call can mix immediate
        // answers with queued ones.
        for (int i = 0; i < permission.length; i++) {
            if (hasAndroidPermission(activity.getApplicationContext(), permission[i])) {
                onResult(callback[i], true, permission[i]);
            } else if (!isPermissionDefine(activity, permission[i])) {
                onResult(callback[i], false, permission[i]);
                Logger.error("JL_SDK_ERROR", "please define permission %s in AndroidManifest before request, will not process to request permission", permission[i]);
            } else {
                // The request code is one more than the last pending code, or 100 when the queue
                // is empty. For example, with codes 101 and 102 pending the new one gets 103.
                PermissionBundle pb = new PermissionBundle(permission[i], permissionsList.isEmpty() ? 100 : permissionsList.get(permissionsList.size() - 1).requestCode + 1, callback[i]);
                permissionsList.add(pb);
            }
        }
        // This runs even when nothing was queued. It returns at once on an empty queue or while a
        // request is in flight, and new entries then wait for the current result.
        requestSinglePermission(activity);
    }

    public static boolean isPermissionDefine(Activity activity, String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions with the uses-permission entries of this
            // app's manifest.
            PackageInfo packageInfo = activity.getApplication().getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                // requestedPermissions is null when the manifest declares no permissions
                if (packageInfo.requestedPermissions != null) {
                    for (String permissionName : packageInfo.requestedPermissions) {
                        if (permissionName.equals(permission)) {
                            return true;
                        }
                    }
                }
            } else {
                Logger.error("JL_SDK", "JL_SDK PackageInfo is null, can not figure out permission define or not");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("JL_SDK", "JL_SDK can not figure out permission define or not since can not get PackageInfo from application", e);
        }
        // Any failure to read the package info counts as not declared.
        return false;
    }

    private static void onResult(PermissionCallback callback, boolean isAllow, String permission) {
        onResult(new PermissionCallback[] { callback }, isAllow, new String[] { permission });
    }

    /**
     * Only the indices of callback are walked, so permission must be at least as long. Null
     * callbacks are skipped silently.
     */
    private static void onResult(PermissionCallback[] callback, boolean isAllow, String[] permission) {
        for (int i = 0; i < callback.length; i++) {
            if (callback[i] == null)
                continue;
            if (isAllow) {
                callback[i].onGranted(permission[i]);
            } else {
                callback[i].onDenied(permission[i]);
            }
        }
    }

    /**
     * 申请Android permission，需要申请完上一个permission且回调后才申请下一个permission
     * 
     * @param activity
     */
    private static void requestSinglePermission(Activity activity) {
        if (permissionsList.size() == 0) {
            return;
        }
        if (isRequesting) {
            return;
        }

        // The flag is set before the activity starts, so a call that arrives before the result
        // sees a request in flight.
        isRequesting = true;
        // The head of the queue is asked. It stays in the list until its result arrives, and that
        // result finds it by code.
        PermissionBundle pmBundle = permissionsList.get(0);
        Logger.debug("JL_SDK", "start request permission %s, request code: %d", pmBundle.permission, pmBundle.requestCode);
        final Intent intent = new Intent(activity, PermissionActivity.class);
        // These extra keys must match the ones PermissionActivity.dealPermission reads.
        intent.putExtra("permission_code", pmBundle.requestCode);
        intent.putExtra("permission_request", pmBundle.permission);
        activity.startActivity(intent);
    }

    /* package private */static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // With an empty queue the result is dropped and isRequesting is left unchanged.
        if (permissionsList.size() == 0) {
            return;
        }

        if (permissions.length > 0) {
            Logger.debug("JL_SDK", "Permission result, requestCode: %d, permission: %s", requestCode, permissions[0]);
        }
        if (grantResults.length > 0) {
            Logger.debug("JL_SDK", "grant restult %s ", grantResults[0]);
        }

        // Entries are matched by request code, not by permission name, and only grantResults[0]
        // decides the outcome, so an empty result counts as denied. Example: with 100 and 101
        // pending, a granted result for 100 calls onGranted on the first entry and leaves 101
        // queued.
        for (int i = 0; i < permissionsList.size(); i++) {
            PermissionBundle pb = permissionsList.get(i);
            if (pb.requestCode == requestCode) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onResult(pb.callback, true, pb.permission);
                    permissionsList.remove(pb);
                } else {
                    onResult(pb.callback, false, pb.permission);
                    permissionsList.remove(pb);
                }
            }
        }

        // The flag is cleared before the next request, or requestSinglePermission would return
        // without starting it.
        isRequesting = false;
        // 递归 申请下一个permission
        if (!permissionsList.isEmpty()) {
            requestSinglePermission(activity);
        }
    }

    /**
     * 定义授权回调 接口
     * 
     */
    public static interface PermissionCallback {

        /**
         * 授权通过回调
         * 
         * @param permission permission
         */
        void onGranted(String permission);

        /**
         * 授权拒绝回调
         * 
         * @param permission permission
         */
        void onDenied(String permission);
    }
}
