/*
 * Shows the phone-info editing screen on a white window, hands setup to PhoneInfoEditView, and
 * asks for the camera and storage permissions on open if they are not yet granted. A camera result
 * with request code 2035 is passed to handleCameraPhoto together with the shared static photoUri,
 * and any other result is dropped. Permission results go from the system into PermissionHelper,
 * with this activity as the callback object, and a denial shows a tip asking for photo permission.
 */
package com.quavatro.ingkee.business.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Window;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.GlobalContext;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavatro.ingkee.business.login.ui.view.PhoneInfoEditView;
import com.galleza.soulmatch.CommonUtilsKt;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.PermissionHelper;
import com.galleza.soulmatch.PermissionTip;

import java.util.List;

public class PhoneInfoEditActivity extends IngKeeBaseActivity implements PermissionHelper.PermissionCallbacks {

	private PhoneInfoEditView editView;
	/**
	 * Static, so every instance shares one value, and onActivityResult reads it when request code
	 * 2035 comes back.
	 */
	public static Uri photoUri;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_info_edit);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		editView = (PhoneInfoEditView) findViewById(R.id.edit_view);
		editView.init();

        if (!PermissionUtils.isGranted(PermissionHelper.CAMERA_STORAGE_PERMISSIONS)) {
            // Request code 100 is the one PermissionHelper hands back when it reports the outcome
            // to this activity's callbacks.
            PermissionHelper.requestPermissions(this, PermissionHelper.CAMERA_STORAGE_PERMISSIONS, 100);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(AppConfig.DEBUG) {
			AppLog.debug("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		}
		// -1 is Activity.RESULT_OK, so cancelled or failed results stop here before the switch.
		if (resultCode != -1) {
			return;
		}
		switch (requestCode) {
		case 2035:
		    CommonUtilsKt.handleCameraPhoto(this, photoUri, 3);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so back cannot close this screen; other
		// keys return false without reaching the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new PermissionTip().show(this, GlobalContext.getString3(R.string.apply_for_photo_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AppConfig.DEBUG) {
            AppLog.debug("onRequestPermissionsResult");
        }
        // Forwards the raw system result, with this activity as the PermissionCallbacks target.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
