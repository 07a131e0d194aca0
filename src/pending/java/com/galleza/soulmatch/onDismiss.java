/*
 * Drives a dialog shown over a host activity that is held through a weak reference.
 * onActivityCreate reads the "appInfo" extra and the risk-level flag, then builds the dialog
 * through onContextItemSelected and shows it. recreateDialog repeats that build, and the key-code
 * handleMessage finishes the host. handleMessage() with no arguments drops the reference, after
 * which nothing is finished and recreateDialog only dismisses.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;

import java.lang.ref.WeakReference;

public class onDismiss implements setStyle {

    private WeakReference<Activity> activityRef;
    private android.app.AlertDialog dialog = null;
    @Override
    public void onActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        boolean isAllTypesExceedRiskLevel = showNow.handleMessage().isAllTypesExceedRiskLevel(activity);
        AppInfo appInfo = null;
        if (activity != null && activity.getIntent() != null) {
            appInfo = activity.getIntent().getParcelableExtra("appInfo");
        }
        dialog = onContextItemSelected.handleMessage(activity, appInfo, isAllTypesExceedRiskLevel);
        if (dialog != null) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // The attributes are adjusted in place on the shown dialog's window; a null window
                // skips this step.
                requireDialog.getInstance().applyWindowAttributes(window.getAttributes());
            }
        }
    }
    @Override
    public void handleMessage() {
        activityRef = null;
    }

    @Override
    public boolean handleMessage(int keyCode, int resultCode, Intent event) {
        Activity activity = getActivity();
        if(activity == null) {
            return true;
        }
        activity.finish();
        // Returns true whether or not the activity was still alive, so the event counts as handled
        // either way.
        return true;
    }

    @Override
    public void recreateDialog() {
        // Only an existing dialog is rebuilt. The old one is dismissed first so two never show at
        // once, and if the activity is gone it stays dismissed.
        if(dialog != null) {
            dialog.dismiss();
            boolean isAllTypesExceedRiskLevel;
            if(getActivity() != null) {
                Intent intent = getActivity().getIntent();
                AppInfo appInfo = intent != null ? intent.getParcelableExtra("appInfo") : null;
                isAllTypesExceedRiskLevel = showNow.handleMessage().isAllTypesExceedRiskLevel(getActivity());
                dialog = onContextItemSelected.handleMessage(getActivity(), appInfo, isAllTypesExceedRiskLevel);
                if (dialog != null) {
                    dialog.show();
                }
            }

        }
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {

    }
}
