/*
 * Bridges drawable callbacks to the host view's overlay: a detached drawable is added to it and a
 * changed one is removed.
 */
package com.galleza.soulmatch;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayAdapter implements DrawableOverlay {
    private final ViewOverlay overlay;

    ViewOverlayAdapter(View host) {
        // The overlay is fetched once, at construction.
        overlay = host.getOverlay();
    }

    @Override
    public void onDrawableDetached(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void onDrawableChanged(Drawable drawable) {
        overlay.remove(drawable);
    }
}
