/*
 * Card background for a CardHost view that installs a RoundRectShadowDrawable as the view's
 * background and routes every color, radius, elevation and shadow call to it. initPainter installs
 * a static painter on RoundRectShadowDrawable that fills a rounded rect from four quarter arcs
 * plus three rects. Calls that change geometry (applyBackground, refreshBackground, setRadius,
 * setShadowRadius) then run updateBounds, which copies the drawable's padding to the view's shadow
 * padding and its size needs to the view's minimum size. Every accessor casts the view's
 * background, so applyBackground must run first.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectCardBackground implements CardBackgroundImpl {

    @Override
    public void initPainter() {
        RoundRectShadowDrawable.painter = new RoundRectShadowDrawable.Painter() {
            @Override
            public void drawBackground(Canvas canvas, RectF bounds, float r, Paint paint) {
                float squaredWidth = 2 * r;
                // Subtracting 1 matches the two arc radii of r + 0.5 each, so this is the distance
                // between the left and right corner centers.
                float horizontalRectWidth = bounds.width() - squaredWidth - 1;
                float rectOccupiedWidth = bounds.height() - (r * 2) - 1f;
                if (r >= 1f) {
                    // Draw the four corners as quarter arcs, rotating the canvas around the card
                    float arcRadius = r + .5f;
                    // arcRect is reused for every draw rather than allocated per call, centered on
                    // the origin so each rotation pivots around the corner center.
                    arcRect.set(-arcRadius, -arcRadius, arcRadius, arcRadius);
                    final int saved = canvas.save();
                    // Example: bounds 100x60 with r 10 give arcRadius 10.5, first center (10.5,
                    // 10.5), horizontal step 79 and vertical step 39, landing the second center at
                    // x 89.5 = 100 - 10.5.
                    canvas.translate(bounds.left + arcRadius, bounds.top + arcRadius);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(horizontalRectWidth, 0);
                    // After each 90 degree turn, the next translate along x moves along the next
                    // edge clockwise, and the same 180 to 270 degree arc faces the new corner.
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate((rectOccupiedWidth), 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    canvas.translate(horizontalRectWidth, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcRect, 180, 90, true, paint);
                    // Restoring drops all translations and rotations before the straight edges are
                    // drawn in plain coordinates.
                    canvas.restoreToCount(saved);
                    // Top and bottom bands overlap each arc by one pixel at both ends so no seam
                    // shows between band and corner.
                    canvas.drawRect(bounds.left + arcRadius - 1f, bounds.top, bounds.right - arcRadius + 1f,
                            bounds.top + arcRadius, paint);
                    canvas.drawRect(bounds.left + arcRadius - 1f, bounds.bottom - arcRadius,
                            bounds.right - arcRadius + 1f, bounds.bottom, paint);
                }

                // The middle rect spans the full width between r below the top and r above the
                // bottom; with r below 1 the arcs are skipped and only this rect is filled.
                canvas.drawRect(bounds.left, bounds.top + r, bounds.right, bounds.bottom - r, paint);
            }
        };
    }

    final RectF arcRect = new RectF();

    @Override
    public void applyBackground(CardHost view,
                                Context context, ColorStateList backgroundColor,
                                float radius, float elevation,
                                float maxElevation) {
        final RoundRectShadowDrawable background = createWrapper(context, backgroundColor, radius, elevation,
                maxElevation);
        // After construction with backgroundColor, the drawable's color is set from the view's
        // current color.
        background.setColor(view.getBackgroundColor());
        view.setBackgroundDrawable(background);
        // updateBounds reads the drawable back from the view, so it must run after
        // setBackgroundDrawable.
        updateBounds(view);
    }

    private RoundRectShadowDrawable createWrapper(Context context,
                                                  ColorStateList backgroundColor,
                                                  float cornerRadius, float elevation, float maxElevation) {
        return new RoundRectShadowDrawable(context.getResources(), backgroundColor, cornerRadius,
                elevation, maxElevation);
    }

    @Override
    public void updateBounds(CardHost view) {
        final Rect frame = new Rect();
        // getPadding fills frame with the drawable's shadow insets, later passed on as the view's
        // shadow padding.
        getBackground(view).getPadding(frame);
        // Rounding up keeps the minimum size from falling below the drawable's need; for example,
        // 12.3 becomes 13.
        view.setMinSize((int) Math.ceil(getBorderWidth(view)),
                (int) Math.ceil(getContentHeight(view)));
        view.setShadowPadding(frame.left, frame.top, frame.right, frame.bottom);
    }

    @Override
    public void refreshBackground(CardHost view) {
        getBackground(view).setColor(view.getBackgroundColor());
        updateBounds(view);
    }

    @Override
    public void setBackgroundColor(CardHost view, ColorStateList backgroundTint) {
        getBackground(view).setColor(backgroundTint);
    }

    @Override
    public ColorStateList getColor(CardHost view) {
        return getBackground(view).getColor();
    }

    @Override
    public void setRadius(CardHost view, float elevation) {
        // A radius change alters padding and minimum size, so bounds are recomputed.
        getBackground(view).setRadius(elevation);
        updateBounds(view);
    }

    @Override
    public float getElevation(CardHost view) {
        return getBackground(view).getElevation();
    }

    @Override
    public void setElevation(CardHost view, float elevation) {
        getBackground(view).setElevation(elevation);
    }

    @Override
    public float getCornerRadius(CardHost view) {
        return getBackground(view).getCornerRadius();
    }


    @Override
    public void onRelease(CardHost view) {

    }

    @Override
    public void setShadowRadius(CardHost view, float radius) {
        getBackground(view).setShadowRadius(radius);
        // The shadow radius affects the drawable's padding, hence the bounds refresh.
        updateBounds(view);
    }

    @Override
    public float getShadowRadius(CardHost view) {
        return getBackground(view).getShadowRadius();
    }

    @Override
    public float getBorderWidth(CardHost view) {
        return getBackground(view).getBorderWidth();
    }

    @Override
    public float getContentHeight(CardHost view) {
        return getBackground(view).getContentHeight();
    }

    private RoundRectShadowDrawable getBackground(CardHost view) {
        // The cast throws ClassCastException if the view's background is not a
        // RoundRectShadowDrawable.
        return (RoundRectShadowDrawable) view.getBackgroundDrawable();
    }
}
