/*
 * Drawable that fills its bounds with a rounded rectangle in a state-dependent color, optionally
 * tinted. When inset is on, the bounds shrink by shadow padding that
 * MediaSessionCompat$ResultReceiverWrapper computes from elevation, radius and the compat-padding
 * flag. updateBounds keeps a float rect for drawing and an integer rect for the outline in step,
 * and changing the radius or elevation settings reruns it and invalidates. State changes recolor
 * the paint from the color list and rebuild the tint filter.
 */
package com.galleza.soulmatch;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class getQueueItem extends Drawable {

    /**
     * boundsF is what draw paints and boundsRect is what getOutline reports; updateBounds rewrites
     * both together.
     */
    private final Paint paint;
    private final Rect boundsRect;
    private final RectF boundsF;

    private float cornerRadius;
    private float elevation;
    private boolean inset = false;
    private boolean useCompatPadding = true;

    private ColorStateList colorStateList;
    private ColorStateList tint;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    private PorterDuffColorFilter tintFilter;

    getQueueItem(ColorStateList backgroundColor, float radius) {
        this.cornerRadius = radius;

        // The paint is created before applyColorStateList because that method writes its color.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        applyColorStateList(backgroundColor);

        boundsF = new RectF();
        boundsRect = new Rect();
    }

    private void applyColorStateList(ColorStateList colorStateList) {
        // A null list becomes a transparent single-color list, so later getColorForState calls
        // never see null.
        this.colorStateList = (colorStateList == null) ?
                ColorStateList.valueOf(Color.TRANSPARENT) : colorStateList;
        paint.setColor(this.colorStateList.getColorForState(getState(), this.colorStateList.getDefaultColor()));
    }

    void setElevationAndPadding(float elevation, boolean inset, boolean useCompatPadding) {
        // Returns early when nothing changed, skipping a bounds recompute and redraw.
        if (
            elevation == this.elevation &&
            this.inset == inset &&
            this.useCompatPadding == useCompatPadding
        ) {
            return;
        }
        this.elevation = elevation;
        this.inset = inset;
        this.useCompatPadding = useCompatPadding;
        updateBounds(null);
        invalidateSelf();
    }

    float getElevation() {
        return elevation;
    }

    @Override
    public void draw(Canvas canvas) {
        final Paint paint = this.paint;
        // Tint is bound only for this draw and only when no color filter was set through
        // setColorFilter, which therefore wins; clearing it afterwards keeps the paint untinted.
        boolean bindTint = tintFilter != null && paint.getColorFilter() == null;
        if (bindTint) {
            paint.setColorFilter(tintFilter);
        }
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, paint);
        if (bindTint) {
            paint.setColorFilter(null);
        }
    }

    private void updateBounds(Rect bounds) {
        // A null argument means the drawable's current bounds, which is how the setters call it.
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsRect.set(bounds);
        if (inset) {
            float shadowVerticalPadding = MediaSessionCompat$ResultReceiverWrapper.handleMessage(elevation, cornerRadius, useCompatPadding);
            float shadowHorizontalPadding = MediaSessionCompat$ResultReceiverWrapper.kM(elevation, cornerRadius, useCompatPadding);
            // Padding is rounded up to whole pixels, e.g. horizontal 2.3 and vertical 4.1 turn a
            // 100x60 rect at 0,0 into 3,5,97,55, and the float rect then copies that rounded
            // result.
            boundsRect.inset((int) Math.ceil(shadowHorizontalPadding),
                    (int) Math.ceil(shadowVerticalPadding));
            boundsF.set(boundsRect);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses the integer rect so the outline matches the inset shape that is drawn.
        outline.setRoundRect(boundsRect, cornerRadius);
    }

    void setCornerRadius(float radius) {
        if (radius == cornerRadius) {
            return;
        }
        cornerRadius = radius;
        updateBounds(null);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes straight onto the shared paint and affects the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setColorStateList(ColorStateList colorStateList) {
        applyColorStateList(colorStateList);
        invalidateSelf();
    }

    public ColorStateList getColorStateList() {
        return colorStateList;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        // The filter captures the tint color for the current state, so it must be rebuilt whenever
        // the tint, mode or state changes.
        this.tintFilter = createTintFilter(tint, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = createTintFilter(tint, tintMode);
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean invalidateSelf = false;

        // Falls back to the list's default color when the state has no entry, and only a real
        // color change asks for a redraw.
        int newColor = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
        if (newColor != paint.getColor()) {
            invalidateSelf = true;
            paint.setColor(newColor);
        }

        // With a tint present the filter is always rebuilt and a redraw requested, even if the
        // tint color is unchanged.
        if (tint != null && tintMode != null) {
            invalidateSelf = true;
            tintFilter = createTintFilter(tint, tintMode);
        }

        return invalidateSelf;
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful when either color list varies by state makes the framework deliver
        // state changes to onStateChange.
        return (tint != null && tint.isStateful()) ||
                (colorStateList != null && colorStateList.isStateful())
                || super.isStateful();
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        // A null tint or mode yields no filter, which draw treats as untinted.
        if (tint == null || tintMode == null) {
            return null;
        }
        // An unmatched state falls back to transparent here, unlike the fill color, which falls
        // back to the list default.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the rounded corners and any transparent color leave
        // see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
