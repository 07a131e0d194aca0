/*
 * Declares getter and setter pairs for a background tint color list and a PorterDuff tint mode,
 * where either value may be null.
 */
package com.galleza.soulmatch;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.Nullable;

public interface BackgroundTintable {

    public void setSupportBackgroundTintList(@Nullable ColorStateList tintList);

    @Nullable
    public ColorStateList getSupportBackgroundTintList();

    public void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode);

    @Nullable
    public PorterDuff.Mode getSupportBackgroundTintMode();
}
