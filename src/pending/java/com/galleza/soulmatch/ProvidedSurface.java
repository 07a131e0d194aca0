/*
 * Gives CameraX a DeferrableSurface backed by a Surface that already exists; handleMessage returns
 * an already completed future holding it.
 */
package com.galleza.soulmatch;

import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A DeferrableSurface that wraps an already available Surface.
 *
 */
public final class ProvidedSurface extends DeferrableSurface {
    private final Surface surface;

    public ProvidedSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public ListenableFuture<Surface> handleMessage() {
        return FutureUtils.immediateFuture(surface);
    }
}
