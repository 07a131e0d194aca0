/*
 * Implements the H5 service. Activity launch goes to InKeH5Activity.openLink, and each handler
 * register or unregister call goes to the InKeJsApiManager singleton. Each dialog overload builds
 * an InKeH5Dialog and attaches its non-null listeners. It then shows the dialog only when the
 * context is an Activity that is not finishing and, on API 17 or later, not destroyed. Each show
 * is followed by VdsAgent.showDialog. Throwables are caught and logged rather than rethrown,
 * except that the layout overload builds its dialog outside the try block.
 */
package com.quavatro.ingkee.h5container.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.ingkee.h5container.api.InKeH5ActivityParams;
import com.quavatro.ingkee.h5container.api.InKeH5DialogParams;
import com.quavatro.ingkee.h5container.api.InKeH5Service;
import com.quavatro.ingkee.h5container.api.InKeJsException;
import com.quavatro.ingkee.h5container.ui.InKeH5Activity;
import com.quavatro.ingkee.h5container.ui.InKeH5Dialog;

/**
 * Description : 与H5交互的各种操作的服务提供
 */
public class InKeH5ServiceImpl extends InKeH5Service {

	/**
	 * Uses the abstract service's simple name, so log lines read InKeH5Service rather than the
	 * implementation's name.
	 */
	public static final String TAG = InKeH5Service.class.getSimpleName();

	@Override
	public void startInKeH5Activity(Context context, InKeH5ActivityParams params) {
		InKeH5Activity.openLink(context, params);
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params) {
		// Delegates with a null listener, so the delay-show and Activity checks below apply
		// unchanged.
		return this.showInKeH5Dialog(context, params, null);
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, DialogInterface.OnShowListener showListener) {
		// Starts as null, so if the constructor throws, the catch logs it and null is returned.
		InKeH5Dialog inKeH5Dialog = null;
		try {
			inKeH5Dialog = new InKeH5Dialog(context, params);
			if (showListener != null) {
				inKeH5Dialog.setOnShowListener(showListener);
			}
			// If params is null or delayShow is true, show is skipped and the dialog comes back
			// unshown. A context that is not an Activity likewise returns an unshown dialog.
			if (params != null && !params.isDelayShow()) { // 只有当不设置为delayShow的时候才立刻show
				// 仅在Activity未结束、未销毁时显示
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					// Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
					// versions rely on the isFinishing check alone.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!((Activity) context).isDestroyed()) {
							inKeH5Dialog.show();
							// Reported to the GrowingIO agent only after show returns. If show
							// throws, this call is skipped and the error is logged.
							VdsAgent.showDialog((Dialog) inKeH5Dialog);
						}
					} else {
						inKeH5Dialog.show();
						VdsAgent.showDialog((Dialog) inKeH5Dialog);
					}
				}
			}
		} catch (Throwable e) {
			// Catching Throwable means even errors end here, and the method returns whatever
			// dialog exists: null, or built but unshown.
			Log.e(TAG, "", e);
		}
		return inKeH5Dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, DialogInterface.OnShowListener showListener, InKeH5Dialog.OnJSCloseCalled onJSCloseCalled, InKeH5Dialog.OnCloseBtnClickListener onCloseBtnClickListener, InKeH5Dialog.OnBackPressedListener onBackPressedListener) {
		InKeH5Dialog inKeH5Dialog = null;
		try {
			// Same flow as the three-argument overload, with three more listeners, each set only
			// when non-null.
			inKeH5Dialog = new InKeH5Dialog(context, params);
			if (showListener != null) {
				inKeH5Dialog.setOnShowListener(showListener);
			}

			if (onJSCloseCalled != null) {
				inKeH5Dialog.setOnJSCloseCalled(onJSCloseCalled);
			}

			if (onCloseBtnClickListener != null) {
				inKeH5Dialog.setOnCloseBtnClickListener(onCloseBtnClickListener);
			}

			if (onBackPressedListener != null) {
				inKeH5Dialog.setOnBackPressedListener(onBackPressedListener);
			}

			if (params != null && !params.isDelayShow()) { // 只有当不设置为delayShow的时候才立刻show
				// 仅在Activity未结束、未销毁时显示
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if(!((Activity)context).isDestroyed()) {
							inKeH5Dialog.show();
							VdsAgent.showDialog((Dialog) inKeH5Dialog);
						}
					} else {
						inKeH5Dialog.show();
						VdsAgent.showDialog((Dialog) inKeH5Dialog);
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return inKeH5Dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int gravity) {
		InKeH5Dialog inKeH5Dialog = null;
		try {
			// The int reaches the constructor as gravity. There is no params null or delayShow
			// check here, so the dialog shows whenever the Activity checks pass.
			inKeH5Dialog = new InKeH5Dialog(context, params, gravity);
			// 仅在Activity未结束、未销毁时显示
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isDestroyed()) {
						inKeH5Dialog.show();
						VdsAgent.showDialog((Dialog) inKeH5Dialog);
					}
				} else {
					inKeH5Dialog.show();
					VdsAgent.showDialog((Dialog) inKeH5Dialog);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return inKeH5Dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int gravity, int layoutId) {
		// Built outside the try, so a constructor exception propagates to the caller instead of
		// being logged. Only failures from the show steps are caught.
		InKeH5Dialog inKeH5Dialog = new InKeH5Dialog(context, params, gravity, layoutId);
		try {
			// 仅在Activity未结束、未销毁时显示
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isDestroyed()) {
						inKeH5Dialog.show();
						VdsAgent.showDialog((Dialog) inKeH5Dialog);
					}
				} else {
					inKeH5Dialog.show();
					VdsAgent.showDialog((Dialog) inKeH5Dialog);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return inKeH5Dialog;
	}

	@Override
	public void registerH5Handler(String methodName, InKeJsNativeRespCallback callback) throws InKeJsException {
		// Page-level registration. Scoping, and any InKeJsException, come from InKeJsApiManager,
		// since this method adds no checks.
		InKeJsApiManager.getInstance().registerH5Handler(methodName, callback);
	}

    @Override
    public void registerGlobalH5Handler(String methodName, InKeJsNativeRespCallback callback) throws InKeJsException {
        // Global counterpart of the call above. Like the two unregister methods, it only forwards
        // to the manager.
        InKeJsApiManager.getInstance().registerGlobalH5Handler(methodName, callback);
    }

    @Override
    public void unRegisterH5Handler(String methodName) throws InKeJsException {
        InKeJsApiManager.getInstance().unRegisterH5Handler(methodName);
    }

    @Override
    public void unRegisterGlobalH5Handler(String methodName) throws InKeJsException {
        InKeJsApiManager.getInstance().unRegisterGlobalH5Handler(methodName);
    }


}
