/*
 * Context wrapper that returns an EdgeEffectResources in place of the base context's Resources.
 * That object is kept in a static field and built once, from the first wrapped context's assets,
 * display metrics and configuration. Every later wrapper returns the same object, even when its
 * own base context differs.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.galleza.soulmatch.EdgeEffectResources;

public class ContextWrapperEdgeEffect extends ContextWrapper {

    private static EdgeEffectResources cachedResources;

    public ContextWrapperEdgeEffect(Context base) {
        super(base);

        Resources originalResources = base.getResources();

        if (cachedResources == null) {
            cachedResources = new EdgeEffectResources(
                    originalResources.getAssets(),
                    originalResources.getDisplayMetrics(),
                    originalResources.getConfiguration());
        }
    }

    @Override
    public Resources getResources() {
        return cachedResources;
    }
}
