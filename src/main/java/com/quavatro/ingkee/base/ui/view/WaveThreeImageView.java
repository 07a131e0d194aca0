/*
 * Draws three concentric rings behind the image, each growing from a small base radius to half the
 * view's larger side while fading out, staggered by a third of a cycle. Three endlessly repeating
 * animators each feed one radius and one paint through a weakly held static listener, which writes
 * the view's fields and invalidates. onDraw paints the three circles before the image. onMeasure
 * stores the size and the radius bounds, onSizeChanged then derives the center from those stored
 * sizes, and the listeners skip updates until both radii are non-zero. Attach, inflate and detach
 * start or cancel all three animators.
 */
package com.quavatro.ingkee.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * WaveThreeImageView
 */
public class WaveThreeImageView extends ImageView {
    private static final String TAG = WaveThreeImageView.class.getSimpleName();
    /**
     * Copied from the measured size in onMeasure, and read by onSizeChanged instead of its own w
     * and h arguments.
     */
    private int width, height;

    private int startColor = Color.parseColor("#ccffffff");
    /**
     * With duration 1800, delays of 600 and 1200 put the three waves a third of a cycle apart; the
     * start delay only precedes the first run, so the spacing holds across repeats.
     */
    private int secondDelay = 600;
    private int thirdDelay = 1200;
    private int duration = 1800;

    private PointF center;
    private Paint firstPaint = null;
    private Paint secondPaint = null;
    private Paint thirdPaint = null;
    /**
     * baseRadius is this share of the half-size; a 300 by 300 view gives maxRadius 150 and
     * baseRadius 0.12 * 300 / 2 = 18.
     */
    private float ratio = 0.12f;
    private float firstRadius;
    private float secondRadius;
    private float thirdRadius;
    private float maxRadius = 0;
    private float baseRadius = 0;
    private ValueAnimator firstAnimator;
    private ValueAnimator secondAnimator;
    private ValueAnimator thirdAnimator;

    /**
     * ***************LOGIC***************
     **/
    public WaveThreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SCREEN mode makes each ring lighten what lies under it instead of covering it, so
        // overlapping rings brighten.
        firstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        // Every cycle runs from 0 to 1 over duration ms and repeats endlessly; the accelerating
        // interpolator makes the rings grow slowly at first.
        firstAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        firstAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
        firstAnimator.addUpdateListener(new WaveThreeFirstListener(this));
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);

        secondAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        secondAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
        secondAnimator.setStartDelay(secondDelay);
        secondAnimator.addUpdateListener(new WaveThreeSecondListener(this));
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);

        thirdAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        thirdAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
        thirdAnimator.setStartDelay(thirdDelay);
        thirdAnimator.addUpdateListener(new WaveThreeThirdListener(this));
        thirdAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }


    /**
     * hook
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A zero size during a measure pass leaves the earlier radii in place, and the listeners
        // treat zero radii as not yet measured.
        if (width != 0 && height != 0) {
            maxRadius = (float) Math.max(width, height) / 2;
            baseRadius = (float) ratio * (float) Math.max(width, height) / 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (width != 0 && height != 0) {
            // Integer halves truncate; a 301-wide view gives center x 150.
            center = new PointF(width / 2, height / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All three rings share the center and are drawn first, so super.onDraw draws the image
        // over them.
        canvas.drawCircle(center.x, center.y, firstRadius, firstPaint);
        canvas.drawCircle(center.x, center.y, secondRadius, secondPaint);
        canvas.drawCircle(center.x, center.y, thirdRadius, thirdPaint);
        super.onDraw(canvas);
    }


    /**
     * listener
     */
    static class WaveThreeFirstListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<WaveThreeImageView> viewRef;

        WaveThreeFirstListener(WaveThreeImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            WaveThreeImageView view = viewRef.get();
            // The interpolated fraction of the cycle; because the animator runs from 0 to 1, it
            // matches the animated value.
            float fraction = animation.getAnimatedFraction();
            // Skips frames until onMeasure has set both radii, so the rings never grow from a zero
            // radius toward zero.
            if (view.baseRadius != 0 && view.maxRadius != 0) {
                view.firstRadius = view.interpolateFloat(fraction, view.baseRadius, view.maxRadius);
                // Target colour 0 has every channel at zero, so the ring fades toward transparent
                // as it grows; with the 300 by 300 sizes, fraction 0.5 gives a radius of 18 + 0.5
                // * (150 - 18) = 84.
                view.firstPaint.setColor((int) view.interpolateColor(fraction, view.startColor, 0));
                view.invalidate();
            }
        }
    }

    static class WaveThreeSecondListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<WaveThreeImageView> viewRef;

        WaveThreeSecondListener(WaveThreeImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            WaveThreeImageView view = viewRef.get();
            float fraction = animation.getAnimatedFraction();
            if (view.baseRadius != 0 && view.maxRadius != 0) {
                view.secondRadius = view.interpolateFloat(fraction, view.baseRadius, view.maxRadius);
                view.secondPaint.setColor((int) view.interpolateColor(fraction, view.startColor, 0));
                view.invalidate();
            }
        }
    }

    static class WaveThreeThirdListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<WaveThreeImageView> viewRef;

        public WaveThreeThirdListener(WaveThreeImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            WaveThreeImageView view = viewRef.get();
            float fraction = animation.getAnimatedFraction();
            if (view.baseRadius != 0 && view.maxRadius != 0) {
                view.thirdRadius = view.interpolateFloat(fraction, view.baseRadius, view.maxRadius);
                view.thirdPaint.setColor((int) view.interpolateColor(fraction, view.startColor, 0));
                view.invalidate();
            }
        }
    }

    /**
     * interpolate
     */

    public float interpolateFloat(float fraction, float startValue, float endValue) {
        // Linear interpolation start + fraction * (end - start), giving the start value at 0 and
        // the end value at 1.
        float startFloat = startValue;
        return startFloat + fraction * (endValue - startFloat);
    }

    public Object interpolateColor(float fraction, Object startValue, Object endValue) {
        // Interpolates each of the four 8-bit ARGB channels separately and repacks them; the int
        // cast truncates toward zero, so alpha 101 at fraction 0.5 toward 0 becomes 101 +
        // (int)(-50.5) = 51. Both arguments must be Integer objects or the casts throw.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                (startB + (int) (fraction * (endB - startB)));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first animator alone stands for all three; if onFinishInflate already started them,
        // they keep running without a restart.
        if (!firstAnimator.isStarted()) {
            firstAnimator.start();
            secondAnimator.start();
            thirdAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates and invalidation while detached; a later attach restarts all three because
        // the first is no longer started.
        firstAnimator.cancel();
        secondAnimator.cancel();
        thirdAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the waves when inflation ends, before the view is attached or measured; the
        // listeners ignore frames until the radii exist.
        firstAnimator.start();
        secondAnimator.start();
        thirdAnimator.start();
    }

    /**
     * Only delegates to ImageView; each listener calls it once per animation frame that passes the
     * radius check.
     */
    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }
}
