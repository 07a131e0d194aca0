/*
 * Receives the result of a Sina Weibo share. On creation it builds and registers a
 * WeiboShareHandler and hands it the launching intent. Intents that arrive later through
 * onNewIntent go the same way, with this activity as the callback. onResponse turns the response
 * flags into a toast and a message posted under code 50001, then closes with a slide-out
 * animation. The three onWbShare callbacks only forward to WeiboShareResult.
 */
package com.quavatro.ingkee.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.soulmatch.MessageDispatcher;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.ShareCallbacks;
import com.galleza.soulmatch.WeiboShareHandler;
import com.galleza.soulmatch.WeiboShareResponse;
import com.galleza.soulmatch.WeiboShareResult;
import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;

public class SinaWeiboShareActivity extends IngKeeBaseActivity implements
		ShareCallbacks.ShareResponseCallback {

	/**
	 * Set in onCreate; onNewIntent depends on it already being built.
	 */
	private WeiboShareHandler mWeiboShareAPI = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mWeiboShareAPI = new WeiboShareHandler(this);
		this.mWeiboShareAPI.registerApp();

		// Errors from handling the launching intent are only printed, so creation still finishes.
		try {
			this.mWeiboShareAPI.handleResult(this.getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.mWeiboShareAPI.handleResult(intent, this);
	}

	@Override
	public void onResponse(WeiboShareResponse baseResponse) {
		// For example, flags 0 shows the success toast and posts 1, flags 2 shows the failure
		// toast and posts 4 with a null payload, and flags 1 posts 2 with no toast; any other
		// value posts nothing.
		switch (baseResponse.flags) {
		case 0:
			ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_send_weibo_success));
			MessageDispatcher.getInstance().post(50001, 1, 0, "");
			break;
		case 2:
			ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_failure));
			MessageDispatcher.getInstance().post(50001, 4, 0, null);
			break;
		case 1:
			MessageDispatcher.getInstance().post(50001, 2, 0, "");
			break;
		default:
			break;
		}
		// Runs for every flag value, so one response always closes the activity.
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the slide-out replaces the default exit animation.
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWbShareFail() {
		WeiboShareResult.notifyFail(this);
	}

	@Override
	public void onWbShareCancel() {
		WeiboShareResult.notifyCancel(this);
	}

	@Override
	public void onWbShareSuccess() {
		WeiboShareResult.notifySuccess(this);
	}
}
