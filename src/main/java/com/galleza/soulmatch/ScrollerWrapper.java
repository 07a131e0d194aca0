package com.galleza.soulmatch;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * This class encapsulates scrolling with the ability to overshoot the bounds
 * of a scrolling operation. This class is a simple wrapper around the
 * {@link android.widget.OverScroller} class.
 *
 * @deprecated Use {@link OverScroller} instead.
 */
@Deprecated
public final class ScrollerWrapper {
    /**
     * One OverScroller is created per wrapper and used for its whole lifetime. Every method
     * delegates to it.
     */
    OverScroller scroller;

    /**
     * @deprecated Use {@link OverScroller#OverScroller(Context)} instead.
     */
    @Deprecated
    public static ScrollerWrapper create(Context context) {
        // A null interpolator makes the constructor use OverScroller's default interpolation.
        return create(context, null);
    }

    /**
     * @deprecated Use {@link OverScroller#OverScroller(Context, Interpolator)} instead.
     */
    @Deprecated
    public static ScrollerWrapper create(Context context, Interpolator interpolator) {
        return new ScrollerWrapper(context, interpolator);
    }

    ScrollerWrapper(Context context, Interpolator interpolator) {
        // The two-argument OverScroller constructor is used only when an interpolator is given.
        scroller = interpolator != null ?
                new OverScroller(context, interpolator) :
                new OverScroller(context);
    }

    /**
     * @deprecated Use {@link OverScroller#isFinished} instead.
     */
    @Deprecated
    public boolean isFinished() {
        return scroller.isFinished();
    }

    /**
     * @deprecated Use {@link OverScroller#getCurrX} instead.
     */
    @Deprecated
    public int getCurrX() {
        // The current position only advances when computeScrollOffset is called, typically once
        // per frame.
        return scroller.getCurrX();
    }

    /**
     * @deprecated Use {@link OverScroller#getCurrY} instead.
     */
    @Deprecated
    public int getCurrY() {
        return scroller.getCurrY();
    }

    /**
     * @deprecated Use {@link OverScroller#getFinalX} instead.
     */
    @Deprecated
    public int getFinalX() {
        return scroller.getFinalX();
    }

    /**
     * @deprecated Use {@link OverScroller#getFinalY} instead.
     */
    @Deprecated
    public int getFinalY() {
        return scroller.getFinalY();
    }

    /**
     * @deprecated Use {@link OverScroller#computeScrollOffset} instead.
     */
    @Deprecated
    public boolean computeScrollOffset() {
        // Returns false once the scroll or fling has finished. Callers stop requesting frames at
        // that point.
        return scroller.computeScrollOffset();
    }

    /**
     * @deprecated Use {@link OverScroller#startScroll(int, int, int, int, int)} instead.
     */
    @Deprecated
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // dx and dy are offsets from the start point, not end coordinates. Duration is in
        // milliseconds.
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this
     *            point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *            point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *            point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *            point.
     * @param overX Overfling range. If > 0, horizontal overfling in either
     *            direction will be possible.
     * @param overY Overfling range. If > 0, vertical overfling in either
     *            direction will be possible.
     *
     * @deprecated Use {@link OverScroller#fling(int, int, int, int, int, int, int, int, int,
     * int)} instead.
     */
    @Deprecated
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY, int overX, int overY) {
        // Overscroll beyond min/max is limited by overX and overY. Zero keeps the fling within
        // bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    /**
     * Aborts the animation, setting the final position to be the current
     * position.
     *
     * @deprecated Use {@link OverScroller#abortAnimation} instead.
     */
    @Deprecated
    public void abortAnimation() {
        scroller.abortAnimation();
    }
}
