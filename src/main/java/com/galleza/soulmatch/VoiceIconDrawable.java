package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round background of the microphone icon in the voice record guides (VoiceGuideLayer,
 * LuckyBallVoiceGuideLayer): a filled circle in the normal color, in the error color while the
 * recording is being cancelled (active) or has reached its time limit (paused). reset() goes back
 * to the normal color.
 */
public class VoiceIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int errorColor;
    private boolean active;
    private boolean paused;
    private int alpha = 255;

    public VoiceIconDrawable(int normalColor, int errorColor) {
        this.normalColor = normalColor;
        this.errorColor = errorColor;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidateSelf();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidateSelf();
    }

    public void reset() {
        active = false;
        paused = false;
        invalidateSelf();
    }

    int currentColor() {
        return active || paused ? errorColor : normalColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(currentColor());
        paint.setAlpha(Color.alpha(paint.getColor()) * alpha / 255);
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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
