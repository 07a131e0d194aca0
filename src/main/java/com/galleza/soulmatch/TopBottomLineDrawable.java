/*
 * Drawable that draws only two horizontal lines, along the top and bottom edges of its bounds,
 * with a paint that starts black. Instances come only from create(), because the constructor is
 * private.
 */
package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TopBottomLineDrawable extends Drawable{

    private Paint paint = new Paint();

    private TopBottomLineDrawable(){
        paint.setColor(Color.BLACK);
    }

    /**
     * create() returns a plain Drawable, so callers must cast the result to this class before they
     * can recolor it.
     */
    public void setPaintColor(int color){
        paint.setColor(color);
    }

    public static Drawable create() {
        return new TopBottomLineDrawable();
    }

    public void draw(Canvas canvas) {
        Rect r = getBounds();
        int top = r.top;
        int left = r.left;
        int right = r.right;
        int bottom = r.bottom;
        // Each line runs from left to right and the sides are never drawn; with zero height, both
        // lines land on the same row.
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, right, top, paint);
    }

    /**
     * Alpha and color filter calls are ignored, so setPaintColor is the only way to change how the
     * lines look.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }



    @Override
    protected boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Returns true without writing into the rect, so the rect keeps whatever values the caller
        // passed in.
        return true;
    }

    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
