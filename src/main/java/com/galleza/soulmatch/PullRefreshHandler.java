/*
 * Callbacks for a PtrFrameLayout: one decides whether a refresh may start, the other runs when it
 * begins.
 */
package com.galleza.soulmatch;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface PullRefreshHandler {

	void onRefreshBegin(PtrFrameLayout mPtrFrame);

	boolean checkCanDoRefresh(PtrFrameLayout mPtrFrame, View mContent, View mHeader);
}
