/*
 * Single-instance entry point for the data-reporting library, exposed as the enum constant
 * REPORTER. init must run first. It stores the application, loads the URLs, installs a crash
 * handler, sets up the event pipeline and an ActionExecutor, and forwards every activity start as
 * a foreground event. active then ties the executor to one main activity's lifecycle and activates
 * it after the phone-state permission request. register and purchase assert that init has run
 * before passing account and payment events to the executor, and complete passes its event on
 * directly.
 */
package com.galveno.jldata;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galveno.jlcore.ActionExecutor;
import com.galveno.jldata.data.DataPreference;
import com.galveno.jldata.proxy.DefaultLifecycleCallbacks;
import com.galveno.jldata.proxy.Urls;
import com.jl.common.event.CrashHandler;
import com.jl.common.event.EventsApi;
import com.jl.common.tools.Assert;
import com.jl.common.tools.Logger;
import com.jl.common.tools.permission.PermissionUtils;

public enum JLData {

	REPORTER;

	/**
	 * Set as the last step of init, after all setup is done, so a later init call returns early
	 * with an error log instead of repeating the setup.
	 */
	private volatile boolean isInited;

	private ActionExecutor executor;

	private Application application;

	private final String initMissTip = "CRASH: All JLData api should call after init";

	/**
	 * 初始化jl data，jl的其它数据采集API都应该在该接口调用后进行
	 * @param application 应用的application 不允许为null
	 */
	public void init(Application application){
		if(isInited){
			Logger.error("JL_SDK_ERROR", "Duplicate: JLData init already called, do not need init multi times, will not process anything");
			return ;
		}
		Assert.notNull(application, "CRASH: JLData init passed application argument can not be null");
		this.application = application;
		Urls.read(application);

		// The previous default handler is captured before the new one is installed and is given to
		// CrashHandler.
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler handler = new CrashHandler(application, defaultHandler);
		Thread.setDefaultUncaughtExceptionHandler(handler);

		// The enable flag comes from saved preferences, and the two URLs come from the values that
		// Urls.read loaded above, so Urls.read must stay ahead of these lines.
		EventsApi.setEnable(DataPreference.readEventFlag(application));
		EventsApi.init(application, new JLEventRequest(application));
		EventsApi.setEventUrl(Urls.EVENT);
		EventsApi.setExceptionUrl(Urls.EXCEPTION);

		executor = new ActionExecutor();
		executor.init(application);
		// This listener reacts to every activity, not only the main one, and it is never
		// unregistered.
		application.registerActivityLifecycleCallbacks(new DefaultLifecycleCallbacks(){
			@Override
			public void onActivityStarted(Activity activity) {
				executor.foreground(activity);
			}
		});

		isInited = true;
	}

	/**
	 * 激活，并跟踪主Activity的生命周期
	 */
	public void active(Activity main){
		// init must have completed first. Each call to active registers another lifecycle listener
		// for the given activity.
		Assert.isTrue(isInited, initMissTip);
		Assert.notNull(main, "CRASH: JLdata active method passed Activity argument can not be null");

		executor.onCreate(main);

		application.registerActivityLifecycleCallbacks(new DefaultLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Each callback checks the event against the exact main instance with equals, so
				// events from any other activity instance are ignored by this listener.
				if(main.equals(activity)){
					executor.onStart(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if(main.equals(activity)){
					executor.onResume(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if(main.equals(activity)){
					executor.onPaused(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if(main.equals(activity)){
					executor.onStop(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				if(main.equals(activity)){
					executor.onSaveInstance(activity, outState);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if(main.equals(activity)){
					executor.onDestroy(activity);
					// After destroy, the listener removes itself, so no later activity is compared
					// against the destroyed instance.
					application.unregisterActivityLifecycleCallbacks(this);
				}
			}
		});

		// Both outcomes call executor.active, so activation happens whether or not the permission
		// is granted; only its timing waits for the user's answer.
		PermissionUtils.requestAndroidPermission(main, "android.permission.READ_PHONE_STATE", new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted(String permission) {
				executor.active(main);
			}

			@Override
			public void onDenied(String permission) {
				executor.active(main);
			}
		});
	}

	/**
	 * 注册账号
	 * 若注册账号id为null或者空字符串则会触发AssertException
	 * @param userId 用户在jl渠道的账号id
	 */
	@Deprecated
	public void register(String userId) {
		// Treats the id as a new registration, the same as passing true.
		register(userId, true);
	}

	/**
	 * 注册账号
	 * 若注册账号id为null或者空字符串则会触发AssertException
	 * @param userId 用户在jl渠道的账号id
	 * @param isRegister 是否注册 true:注册;false:登录
	 */
	public void register(String userId, boolean isRegister){
		Assert.isTrue(isInited, initMissTip);
		Assert.notNull(userId, "CRASH: JLData passed register argument user id can not be null");
		// Both null and "" are rejected before the call reaches the executor; passing false for
		// isRegister reports a login instead of a registration.
		Assert.notEmpty(userId, "CRASH: JLData passed register argument user id can not be empty");

		executor.register(application, userId, isRegister);
	}

	public void complete() {
		executor.complete(application);
	}

	/**
	 * 进入前台
	 * 已废弃
	 * @param activity 进入前台的Activity
	 */
	@Deprecated
	public void foreground(Activity activity){
		// Unlike the other entry points, this one initializes on demand from the activity's
		// application instead of asserting that init has already run.
		if(!isInited){
			init(activity.getApplication());
		}

		Assert.notNull(activity, "CRASH: JLdata onStart method passed Activity argument can not be null");

		executor.foreground(activity);
	}

	/**
	 * 充值接口
	 * @param cent 充值金额，单位：分
	 * @param orderId 充值订单id
	 */
	public void purchase(int cent, String orderId, String product, String uid) {
		// cent is an amount in fen. product and uid are passed on without any checks.
		Assert.isTrue(isInited, initMissTip);

		Assert.notNull(orderId, "CRASH: JLData passed purchase argument order id can not be null");
		Assert.notEmpty(orderId, "CRASH: JLData passed purchase argument order id can not be null");

		executor.purchase(application, cent, orderId, product, uid);
	}

}
