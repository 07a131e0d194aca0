/*
 * Helper activity started by PermissionUtils with a permission name and request code in its
 * extras. It asks the system for that one permission, or answers at once when the permission is
 * already held or the extras are bad. It then passes the outcome to PermissionUtils and finishes
 * itself.
 */
package com.jl.common.tools.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.jl.common.tools.Logger;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealPermission(getIntent().getExtras());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void dealPermission(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String permission = bundle.getString("permission_request");
        int requestCode = bundle.getInt("permission_code");
        // getInt returns 0 for a missing key, and PermissionUtils never issues 0 because its codes
        // start at 100. The failure is still reported as denied before the activity closes.
        if (permission == null || requestCode == 0) {
            Logger.info("JL_SDK_ERROR",
                    "Internal error, request permission but no permission or illegal request code transferred");
            PermissionUtils.onRequestPermissionsResult(this, requestCode, new String[] {}, new int[] { PackageManager.PERMISSION_DENIED });
            finish();
            return;
        }

        if (!PermissionUtils.hasAndroidPermission(this, permission)) {
            // The answer arrives later in onRequestPermissionsResult, which closes the activity.
            requestPermissions(new String[] { permission }, requestCode);
        } else {
            PermissionUtils.onRequestPermissionsResult(this, requestCode, new String[] { permission },
                    new int[] { PackageManager.PERMISSION_GRANTED });
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        finish();
    }
}
