/*
 * Renders an account's login details into a layout that is never shown on screen and saves it as
 * an image in the device's media gallery, so the user keeps a picture of the account and password.
 * Without the storage write permission it first asks for it through a forced-permission helper.
 * Once the permission is granted, the helper re-enters the same method with the same arguments, so
 * the save happens only after the grant.
 */
package com.galveno.jlcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galveno.jlcore.callback.MethodPasser;
import com.jl.common.tools.GalleryUtils;
import com.jl.common.tools.ResourceUtils;
import com.jl.common.tools.permission.PermissionUtils;

public class ScreenshotUtil {

	public static void doAccountScreenshot(final Activity activity, final String account, final String password, final String customWechat, final String thirdAccount){
		if(!PermissionUtils.hasAndroidPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")){
			// retry once the storage permission has been granted
			MethodPasser callback = new MethodPasser() {
				@Override
				public void onPass(Object... objects) {
					doAccountScreenshot(activity, account, password, customWechat, thirdAccount);
				}
			};
			// The message tells the user the permission is needed to store the account as a
			// picture, and that without it there is no backup of the account and password; the
			// callback above is handed over so the retry runs after the grant.
			ForcePermissionUtil.requestAndroidPermission(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, "我们需要存储权限以将您的账号以图片形式存储在您的设备中，若无此权限，您将无账户密码的备份", callback);
		}else{
			// The layout is inflated with a null parent and never attached to a window, so it
			// exists only to be drawn into the bitmap below.
			View screenLayout = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutIdByName(activity, "jl_screenshot_view"),null);
		
			TextView accView = (TextView) screenLayout.findViewById(ResourceUtils.getViewIdByName(activity, "jl_screenshot_account"));
			TextView pwdView = (TextView) screenLayout.findViewById(ResourceUtils.getViewIdByName(activity, "jl_screenshot_password"));
			TextView wechatView = (TextView) screenLayout.findViewById(ResourceUtils.getViewIdByName(activity, "jl_screenshot_custom_service"));

			// The third-account line is only made visible when a non-empty value is given; both
			// null and "" skip it.
			if(!TextUtils.isEmpty(thirdAccount)){
				TextView thirdTx = (TextView) screenLayout.findViewById(ResourceUtils.getViewIdByName(activity, "jl_screenshot_third_account"));
				thirdTx.setVisibility(View.VISIBLE);
				thirdTx.setText(String.format("%s", thirdAccount));
			}

			accView.setText(String.format("账号:%s", account));
			pwdView.setText(String.format("密码:%s", password));
			wechatView.setText(String.format("客服微信:  %s", customWechat));

			// The view is drawn into a bitmap at a fixed size and inserted into the shared image
			// store with a fixed title and description, so each call adds another picture.
			Bitmap screenshot = GalleryUtils.takeScreenshotForView(activity, screenLayout, 415, 332);
			MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenshot, "GalveNo", "account&password");
		}
	}

}
