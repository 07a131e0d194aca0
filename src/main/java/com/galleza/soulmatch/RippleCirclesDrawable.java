/*
 * Draws an endless ripple in which three filled ovals grow from a small square at the center, each
 * starting 700 ms after the previous one and fading as it widens. Each draw() call advances the
 * circles by the time since the last frame and then requests another frame. The active and paused
 * flags choose between the two colors.
 */
package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class RippleCirclesDrawable extends Drawable {
    private final List<RippleCircle> circles = new ArrayList<>();
    private RectF bounds = new RectF();
    private RectF targetRect = new RectF();
    private long lastFrameTime = 0;
    private boolean restartPending = true;
    private boolean active;
    private boolean paused;
    private Paint paint = new Paint();

    private int startColor, endColor;

    public RippleCirclesDrawable(int startColor, int endColor) {
        this.paint.setStyle(Paint.Style.FILL);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        synchronized (circles) {
            this.circles.clear();
            // The circle list is filled only here, so nothing is drawn until bounds are first set.
            for (int i = 0; i < 3; i++) {
                RippleCircle circle = new RippleCircle();
                this.circles.add(circle);
            }
        }
        this.bounds.set(bounds);
        // A 2 x 2 pixel square around the center that every circle starts from and returns to.
        this.targetRect.set(this.bounds.centerX() - 1F, this.bounds.centerY() - 1F, this.bounds.centerX() + 1F, this.bounds.centerY() + 1F);
        this.restartPending = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (this.bounds.width() == 0) {
            return;
        }
        updateCircles();
        for (RippleCircle circle : this.circles) {
            if (circle.bounds.width() > 0 && circle.isStarted()) {
                canvas.drawOval(circle.bounds, getRipplePaint(circle.bounds));
            }
        }
        // Asking for another frame after each one keeps the animation running.
        invalidateSelf();
    }

    private void updateCircles() {
        final List<RippleCircle> circleList = this.circles;
        // Set at construction, on bounds change and by reset(). It returns every circle to the center and clears its
        // start time so staggering is redone.
        if (this.restartPending) {
            synchronized (circleList) {
                for (RippleCircle circle : circleList) {
                    circle.bounds.set(this.targetRect);
                    circle.startTime = 0;
                }
            }
            restartPending = false;
        }
        // Milliseconds since the previous frame; the first frame after construction or reset()
        // uses a fixed 8 ms step.
        long frameTimeInterval = this.lastFrameTime == 0 ? 8 : System.currentTimeMillis() - this.lastFrameTime;
        for (int i = 0; i < circleList.size(); i++) {
            RippleCircle circle = circleList.get(i);
            // A zero start time on the first circle marks a restart, so all start times are
            // staggered from now, for example now, now + 700 and now + 1400 ms.
            if (i == 0 && circle.startTime == 0) {
                circle.startTime = System.currentTimeMillis();
                for (int j = 0; j < circleList.size(); j++) {
                    RippleCircle circle1 = circleList.get(j);
                    circle1.startTime = circle.startTime + 700L * j;
                }
            }
            if (circle.isStarted()) {
                // Each side grows by 0.15 px per ms, so a 16 ms frame adds 2.4 px per side and 4.8
                // px to the width.
                float padding = 0.15f * frameTimeInterval;
                circle.bounds.left -= padding;
                circle.bounds.right += padding;
                circle.bounds.top -= padding;
                circle.bounds.bottom += padding;
                // When a circle reaches the drawable's width, it jumps back to the center square,
                // so each circle loops.
                if (circle.bounds.width() >= this.bounds.width()) {
                    circle.bounds.set(this.targetRect);
                }
            }
        }
        this.lastFrameTime = System.currentTimeMillis();
    }

    private Paint getRipplePaint(RectF circleBounds) {
        // Opacity falls linearly with size: a circle half the drawable's width gets half the
        // color's own alpha, so 255 becomes 127.
        float alphaPercent = Math.max(0f, 1 - (circleBounds.width() / this.bounds.width()));
        // startColor is used only while the drawable is neither active nor paused; either flag
        // switches it to endColor.
        int color = !this.active && !this.paused ? this.startColor : this.endColor;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        this.paint.setColor(Color.argb((int) (alphaPercent * alpha), red, green, blue));
        return this.paint;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * On the next frame the animation restarts from the center and returns to startColor.
     */
    public void reset() {
        this.lastFrameTime = 0;
        this.restartPending = true;
        setActive(false);
        setPaused(false);
    }

    static class RippleCircle {
        // Area of the animated circle; reset to the small center rect once it grows to the drawable's width
        RectF bounds = new RectF();
        // Ripple circles will start animation at different delta times
        long startTime;

        private RippleCircle() {
            startTime = 0;
        }

        /**
         * A start time of 0, as after construction or a restart, counts as already started.
         */
        boolean isStarted() {
            return System.currentTimeMillis() >= startTime;
        }
    }
}
