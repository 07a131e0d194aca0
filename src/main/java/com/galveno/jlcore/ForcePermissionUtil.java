/*
 * Asks for a set of Android permissions and keeps asking until all are granted, then runs the
 * given action. The work is posted to the UI thread, where two non-cancelable dialogs are built:
 * one sends the user to app settings, and the other rechecks the permissions afterwards and starts
 * over if any is still missing. A static flag drops requests that arrive while one is in progress.
 */
package com.galveno.jlcore;

import android.app.Activity;
import android.view.View;

import com.galveno.jlcore.callback.MethodPasser;
import com.galveno.jlcore.ui.views.CustomAlertDialog;
import com.jl.common.event.EventsApi;
import com.jl.common.proxy.Pair;
import com.jl.common.tools.ResourceUtils;
import com.jl.common.tools.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ForcePermissionUtil {

    /**
     * Set when a request starts and cleared only when all permissions are granted or the recheck
     * button is pressed. A call made in the meantime returns at once, and its action never runs.
     */
    private static boolean isRequesting = false;

    private ForcePermissionUtil() {

    }

    public static void requestAndroidPermission(final Activity activity, final String[] permissions, final String explain, final MethodPasser action) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doRequest(activity, permissions, explain, action);
            }
        });
    }

    private static void doRequest(final Activity activity, final String[] permissions,
                                  final String explain, final MethodPasser action) {
        if (isRequesting) return;
        isRequesting = true;

        final List<String> grantedSet = new ArrayList<>();
        final List<String> deniedSet = new ArrayList<>();

        // explanations starting with "jl_" are string resource names
        final String info = explain.startsWith("jl_")
                ? ResourceUtils.getStringByName(activity, explain)
                : explain;

        final CustomAlertDialog completeDialog = new CustomAlertDialog.Builder()
                .setCancelable(false)
                .setTitle("权限申请完成")
                .setInfo("请在设置中赋予对应权限，再点击下面的按钮")
                .setPositiveButton("我已赋予权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single missing permission is enough to fail the recheck.
                        boolean hasPermission = true;
                        for (String permission : permissions) {
                            if (!PermissionUtils.hasAndroidPermission(activity, permission)) {
                                hasPermission = false;
                                break;
                            }
                        }
                        // Cleared before the retry, because otherwise the new doRequest would see
                        // the flag and return without asking.
                        isRequesting = false;

                        if (hasPermission && action != null) {
                            action.onPass();
                        }
                        if (!hasPermission) {
                            // The already resolved info is passed, so the resource-name lookup
                            // normally happens only on the first pass.
                            requestAndroidPermission(activity, permissions, info, action);
                        }
                    }
                })
                .create(activity);

        final CustomAlertDialog settingDialog = new CustomAlertDialog.Builder()
                .setCancelable(false)
                .setTitle("申请权限").setInfo(info)
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.jumpAppSetting(activity);
                        // Shown right after leaving for settings, so it is already up when the
                        // user comes back.
                        completeDialog.show();
                    }
                })
                .create(activity);

        EventsApi.log("perm_request", new Pair<String, String>("permission", Arrays.toString(permissions)));
        PermissionUtils.requestAndroidPermission(activity, permissions,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(String permission) {
                        grantedSet.add(permission);

                        // Example with three permissions: three grants run the action. Two grants
                        // and one denial show the settings dialog once the last answer arrives,
                        // whichever callback that answer comes through.
                        if (grantedSet.size() >= permissions.length) {
                            isRequesting = false;

                            if (action != null) action.onPass();
                        } else if (grantedSet.size() + deniedSet.size() >= permissions.length) {
                            settingDialog.show();
                        }
                        EventsApi.log("perm_grant", new Pair<String, String>("permission", permission));
                    }

                    @Override
                    public void onDenied(String permission) {
                        deniedSet.add(permission);

                        // A denial alone shows nothing until every permission has answered.
                        if (grantedSet.size() + deniedSet.size() >= permissions.length) {
                            settingDialog.show();
                        }
                        EventsApi.log("perm_deny", new Pair<String, String>("permission", permission));
                    }
                });
    }

}
