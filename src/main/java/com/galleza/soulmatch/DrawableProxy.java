package com.galleza.soulmatch;

import android.graphics.drawable.Drawable;

import androidx.annotation.RestrictTo;

/**
 * An object that wraps a drawable.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DrawableProxy {
    /**
     * Set the drawable that is being proxied.
     *
     * @param drawable The drawable that is being proxied.
     */
    void setDrawable(Drawable drawable);

    /**
     * Get the drawable that is being proxied.
     *
     * @return The drawable that is being proxied.
     */
    Drawable getDrawable();

}
