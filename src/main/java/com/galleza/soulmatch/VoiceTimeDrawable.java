package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Pill-shaped background of the remaining-time tip in the voice record guides: the normal color,
 * or the error color while the recording is being cancelled (highlighted) or has reached its time
 * limit (hovered). reset() goes back to the normal color.
 */
public class VoiceTimeDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int normalColor;
    private final int errorColor;
    private boolean highlighted;
    private boolean hovered;
    private int alpha = 255;

    public VoiceTimeDrawable(int normalColor, int errorColor) {
        this.normalColor = normalColor;
        this.errorColor = errorColor;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidateSelf();
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        invalidateSelf();
    }

    public void reset() {
        highlighted = false;
        hovered = false;
        invalidateSelf();
    }

    int currentColor() {
        return highlighted || hovered ? errorColor : normalColor;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        paint.setColor(currentColor());
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
