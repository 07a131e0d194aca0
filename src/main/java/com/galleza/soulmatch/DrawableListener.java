/*
 * Two callbacks, each taking one Drawable: one for a change, one for a detach.
 */
package com.galleza.soulmatch;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
    public void onDrawableChanged(Drawable oldDrawable);

    public void onDrawableDetached(Drawable detachedDrawable);
}
