/*
 * Launches an update flow for the app-market client under request code 1000 and hides the floating
 * buoy while it runs. On the matching activity result it either shows the game-box buoy again in
 * the current orientation or just makes the buoy visible, then finishes the activity. The activity
 * is held only through a WeakReference that onDestroy clears, so results arriving after it is gone
 * are ignored.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.huawei.appmarket.component.buoycircle.impl.update.ui.UpdateBean;
import com.huawei.appmarket.component.buoycircle.impl.utils.PackageManagerHelper;

import java.lang.ref.WeakReference;

public class AppMarketUpdateDelegate implements UpdateDelegate {

    private WeakReference<Activity> activityRef;

    @Override
    public void start(Activity activity) {
        activityRef = new WeakReference<>(activity);
        UpdateBean bean = new UpdateBean();
        bean.setHmsOrApkUpgrade(true);
        bean.setClientPackageName("com.huawei.appmarket");
        bean.setClientVersionCode(90000000);
        bean.setClientAppId("APP_ID_PLACEHOLDER");
        bean.setClientAppName(ResourceHelper.getString("c_buoycircle_appmarket_name"));
        // Taken from the launching intent; null if the activity or its intent is null.
        bean.setSdkVersionCode(activity != null && activity.getIntent() != null
                ? activity.getIntent().getStringExtra("sdkVersionCode") : null);

        // Request code 1000 must match the check in onActivityResult.
        UpdateLauncher.startUpdate(activity, 1000, bean);
        BuoyController.getInstance().updateVisibility(false);
    }

    private Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null) {
            // Returns true in every case, including request codes it does not handle.
            return true;
        }

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT flag of 0, also the default when the extra is absent, restores the
                // game-box buoy; any other value only shows the buoy.
                int flag = data.getIntExtra("intent.extra.RESULT", 0);
                if (flag == 0) {
                    restoreOrientation(activity);
                } else {
                    BuoyController.getInstance().updateVisibility(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                PackageManagerHelper pmHelper = new PackageManagerHelper(activity);
                // On cancel, an installed market version code of at least 90000000 restores the
                // game-box buoy; a lower one only shows the buoy.
                int versionCode = pmHelper.handleMessage("com.huawei.appmarket");
                if (versionCode >= 90000000) {
                    restoreOrientation(activity);
                } else {
                    BuoyController.getInstance().updateVisibility(true);
                }
            }
            // Any result for request 1000, including codes other than OK or CANCELED, finishes the
            // activity.
            activity.finish();
        }

        return true;
    }

    private void restoreOrientation(Activity activity) {
        // Landscape maps to 2 and every other orientation to 1 for showGameboxBuoy.
        int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? 2
                : 1;
        BuoyController.getInstance().showGameboxBuoy(activity, orientation);
    }

    @Override
    public void onDestroy() {
        activityRef = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }
}
