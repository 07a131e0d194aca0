/*
 * Overrides applyBounds to place a view through the hidden View.setLeftTopRightBottom, doing
 * nothing on runtimes that lack it.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.view.View;

class AbsActionBarView extends AnimatedVisibilityBase {

	// Cleared once the hidden View.setLeftTopRightBottom turns out to be missing
	private static boolean canSetBounds = true;

	@Override
	@SuppressLint("NewApi")
	public void applyBounds(
			View target, int left, int top,
			int right, int bottom) {
		if (canSetBounds) {
			try {
				target.setLeftTopRightBottom(left, top, right, bottom);
			} catch (NoSuchMethodError e) {
				// The flag is static, so one failure skips the call for every later view.
				canSetBounds = false;
			}
		}
	}

}
