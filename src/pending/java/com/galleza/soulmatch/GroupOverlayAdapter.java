/*
 * Maps the OverlayAccess callbacks onto a host ViewGroup's overlay. A detached drawable or a
 * hidden icon view is added to the overlay, and a drawable change or a shown icon removes it
 * again.
 */
package com.galleza.soulmatch;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class GroupOverlayAdapter implements OverlayAccess {

    private final ViewGroupOverlay overlay;

    GroupOverlayAdapter(ViewGroup host) {
        // The overlay is fetched once, so every later call acts on the same host's overlay.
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

    @Override
    public void hideIcon(View view) {
        overlay.add(view);
    }

    @Override
    public void showIcon(View view) {
        overlay.remove(view);
    }
}
