/*
 * Declares the H5 container's public services: opening an H5 page as an activity, showing it as a
 * dialog through several overloads, and adding or removing bridge handlers at page or global
 * scope. The nested interfaces form a chain. A registered InKeJsNativeRespCallback receives the
 * page's parameter together with an InKeJsResponseCallback, and calls that callback with the
 * result meant for the page.
 */
package com.quavatro.ingkee.h5container.api;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.ingkee.h5container.ui.InKeH5Dialog;

/**
 * Description : H5容器暴露的服务接口
 */
public abstract class InKeH5Service {

	/******************** 容器内部提供的能力 **************************/

    /**
     * H5Activity可以用来展示H5页面
     * @param context 上下文
     * @param params 参数
     */
	public abstract void startInKeH5Activity(Context context, InKeH5ActivityParams params);

    /**
     * H5Dialog可以用来展示H5的页面弹层
     * @param context 上下文
     * @param params 参数
     */
	public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params);

	/**
	 * Same as the two-argument form, with a show listener attached before the dialog is shown.
	 */
	public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, DialogInterface.OnShowListener showListener);

	/**
	 * Overload taking an int. The implementation passes it to the dialog constructor as gravity
	 * and does not consult the delay-show flag.
	 */
	public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int style);

	/**
	 * Also takes a layout resource id, which the implementation passes to the dialog constructor.
	 */
	public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int style, int layoutRes);

    /**
     * In the implementation, any of these listeners may be null, and a null listener is simply not
     * set.
     */
    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, DialogInterface.OnShowListener showListener, InKeH5Dialog.OnJSCloseCalled onJSCloseCalled, InKeH5Dialog.OnCloseBtnClickListener onCloseBtnClickListener, InKeH5Dialog.OnBackPressedListener onBackPressedListener);

    /******************** JsBridge通信 **************************************************/

	/**
	 * 注册页面级的handler
	 */
	public abstract void registerH5Handler(String methodName, InKeJsNativeRespCallback callback) throws InKeJsException;

    /**
     * 注册全局的handler
     */
    public abstract void registerGlobalH5Handler(String methodName, InKeJsNativeRespCallback callback) throws InKeJsException;

    /**
     * 反注册页面级的handler
     */
    public abstract void unRegisterH5Handler(String methodName) throws InKeJsException;

    /**
     * 全局单例反注册
     */
    public abstract void unRegisterGlobalH5Handler(String methodName) throws InKeJsException;

	/****************** 各个接口文件 ********************/

	/**
	 * 业务方需要处理的JSBridge
	 */
	public static interface InKeNativeJsRespCallback {

		/**
		 * @param param 参数
		 */
		public void response(Object param);

	}

	/**
	 * 业务方处理 H5调用J方法后，返回J_response给H5前执行的操作
	 */
	public static interface InKeJsResponseCallback {

		/**
		 * @param param 返回给JS的结果
		 */
		public void callback(Object param);

	}

	/**
	 * 业务方注册的应对H5调用的JSBridge，加了通用的回调接口InKeJsResponseCallback
	 */
	public static interface InKeJsNativeRespCallback {

		/**
		 * Receives the page's parameter and a callback through which the reply goes back to the
		 * page.
		 */
		public void response(Object param, InKeJsResponseCallback callback);

	}


}
