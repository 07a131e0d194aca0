/*
 * Draws eight vertical bars, four stepping in from the left edge and four from the right, whose
 * lengths swing between 0 and cycleLength. Bars are laid out when bounds change and once more on
 * the first draw. Each draw advances every bar by elapsed milliseconds times 0.12 px, paints them
 * and calls invalidateSelf, so the animation keeps running while the drawable is drawn. Highlight
 * and hover only swap the paint color.
 */
package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class WaveDrawable extends Drawable {
    /**
     * Pixel sizes are computed once at class load from the application context, so GlobalContext
     * must be ready before this class is first touched.
     */
    private static final int dotSpacing = DensityUtils.dpToPx(GlobalContext.getAppContext(), 10.0f);
    private static final int cycleLength = DensityUtils.dpToPx(GlobalContext.getAppContext(), 12.0f);
    private static final int strokeWidth = DensityUtils.dpToPx(GlobalContext.getAppContext(), 2.5f);

    private final List<Dot> dots = new ArrayList<>();

    private int normalColor;
    private int highlightColor;
    private Paint paint;
    private RectF bounds = new RectF();
    /**
     * Forces a fresh layout on the first frame even when onBoundsChange has already laid the bars
     * out.
     */
    private boolean needsLayout = true;
    /**
     * Zero means no earlier frame, and updateDots then assumes an 8 ms gap.
     */
    private long lastFrameTime = 0L;

    public WaveDrawable(int normalColor, int highlightColor) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(normalColor);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        this.bounds.set(bounds);
        layoutDots();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Zero-width bounds skip drawing and also skip invalidateSelf, so the animation loop stops
        // until something else triggers a draw.
        if (bounds.width() == 0) {
            return;
        }
        updateDots();
        for (Dot dot : dots) {
            dot.drawDot(canvas, paint);
        }
        // Asks for another frame right away, which keeps the bars moving on every frame.
        invalidateSelf();
    }

    private void layoutDots() {
        int centerY = (int) bounds.centerY();
        synchronized (dots) {
            dots.clear();
            for (int i = 0; i < 4; ++i) {
                // Phases are staggered by a quarter cycle: with cycleLength 36 px (12 dp at
                // density 3) the bars start at lengths 0, 9, 18 and 27.
                int lastStep = i * cycleLength / 4;
                // Bars sit at dotSpacing multiples from the left edge, e.g. 30, 60, 90 and 120 px
                // at density 3.
                dots.add(new Dot((int) (bounds.left + dotSpacing * (1 + i)), centerY, lastStep));
            }
            for (int i = 0; i < 4; ++i) {
                int lastStep = i * cycleLength / 4;
                // Mirrors the left group from the right edge with the same phases, so the two
                // sides move symmetrically.
                dots.add(new Dot((int) (bounds.right - dotSpacing * (1 + i)), centerY, lastStep));
            }
        }
    }

    private void updateDots() {
        if (needsLayout) {
            layoutDots();
            needsLayout = false;
        }

        float step = 0.12f;
        // A 16 ms frame gives 16 × 0.12 = 1.92 px; because advance truncates to int, a growing bar
        // at 9 becomes 10, and growth stalls when the gap is under about 8.4 ms (0.96 + 9 still
        // truncates to 9).
        long frameTimeDiff = lastFrameTime == 0L ? 8L : System.currentTimeMillis() - lastFrameTime;
        float durationFactor = frameTimeDiff * step;
        for (int i = 0; i < dots.size(); ++i) {
            dots.get(i).advance(durationFactor);
        }
        // The timestamp is taken after the update, so the next frame measures from here.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * The next frame is treated as the first again and the color returns to normal.
     */
    public void reset() {
        lastFrameTime = 0L;
        setHighlighted(false);
        setHovered(false);
    }

    /**
     * Both this and setHovered write the same paint color, so whichever is called last decides the
     * color.
     */
    public void setHighlighted(boolean highlighted) {
        this.paint.setColor(highlighted ? highlightColor : normalColor);
    }

    public void setHovered(boolean hovered) {
        this.paint.setColor(hovered ? highlightColor : normalColor);
    }


    static class Dot {
        int x;
        int centerY;
        int length;
        /**
         * Starts false, so every bar first shrinks toward zero before growing.
         */
        boolean movingForward;

        Dot(int centerX, int centerY, int startLength) {
            this.centerY = centerY;
            this.x = centerX;
            this.length = startLength;
        }

        void setLength(int newLength) {
            // Negative results are clamped to zero, which is where the direction flips to growing.
            this.length = newLength < 0 ? 0 : newLength;
        }

        int getLength() {
            return this.length;
        }

        void advance(float durationFactor) {
            if (movingForward) {
                setLength((int) (this.getLength() + durationFactor));
            } else {
                setLength((int) (this.getLength() - durationFactor));
            }

            // A growing bar can overshoot cycleLength by part of a step before it turns back.
            if (getLength() >= cycleLength) {
                movingForward = false;
            } else if (getLength() <= 0) {
                movingForward = true;
            }
        }

        void drawDot(Canvas canvas, Paint paint) {
            // The half-length is at least 1, so a zero-length bar still draws as a short
            // round-capped dot; e.g. centerY 50 and length 20 give a line from 40 to 60.
            int left = Math.max(1, length / 2);
            int top = centerY - left;
            int bottom = centerY + length / 2;
            // The line is clamped to the range 0 to twice cycleLength in canvas coordinates,
            // regardless of the bounds.
            canvas.drawLine(x, top < 0 ? 0f : top, x,
                    bottom > cycleLength * 2 ? (float) (cycleLength * 2) : bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter color) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
