/*
 * Fetches the device's OAID, VAID and AAID through the mdid SDK and hands them once to an
 * IdsCallback. executeObtainIds starts the SDK with this object as its listener. The result then
 * arrives either at once as an empty report, when the start code is not the expected one, or later
 * through OnSupport. Both paths go through onIdsCallback, whose flag lets the first report through
 * and drops the rest.
 */
package com.galveno.jlcore;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.galveno.jlcore.proxy.SupplementIdsInfo;
import com.jl.common.tools.Logger;

public class SupplementIds implements IIdentifierListener {

	private IdsCallback idsCallback;

	/**
	 * Set on the first delivery; it is volatile so that a flag set on one thread is seen by a
	 * later report on another.
	 */
	private volatile boolean isCallback = false;

	public SupplementIds(IdsCallback idsCallback){
		this.idsCallback = idsCallback;
	}

	public void executeObtainIds(Context context){
		int code = callFromReflect(context);
		// any other return code reports empty ids right away
		if(code != 1008614){
			onIdsCallback(false, "", "", "");
		}
		Logger.info("JINTERNAL","execute return code:%d", code);
	}

	private int callFromReflect(Context context) {
		return MdidSdkHelper.InitSdk(context, true, this);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
		// A null supplier reports isSupport false with empty strings, the same shape as the
		// failed-start path.
		if (idSupplier == null) {
			Logger.info("JINTERNAL","IdSupplier is null, Can't get ids");
			onIdsCallback(false, "", "", "");
			return ;
		}
		String oaid = idSupplier.getOAID();
		String vaid = idSupplier.getVAID();
		String aaid = idSupplier.getAAID();

		Logger.info("JINTERNAL","Supplement Ids Callback, isSupport:%b, oaid:%s, vaid:%s, aaid:%s",
				isSupport, oaid, vaid, aaid);

		onIdsCallback(isSupport, oaid, vaid, aaid);
	}

	private void onIdsCallback(boolean isSupport, String oaid, String vaid, String aaid) {
		// Only the first call made while a callback is set is forwarded; with a null callback
		// nothing is sent and the flag stays unset.
		if(idsCallback != null && !isCallback){
			isCallback = true;
			idsCallback.onIdsCallback(new SupplementIdsInfo(isSupport, oaid, vaid, aaid));
		}
	}

	public interface IdsCallback {
		void onIdsCallback(SupplementIdsInfo ids);
	}
}
