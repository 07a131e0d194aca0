/*
 * A one-method callback that receives any argument list; ScreenshotUtil uses it to re-run a call
 * after a permission grant.
 */
package com.galveno.jlcore.callback;

public abstract class MethodPasser {

	public abstract void onPass(Object... objects);
}
