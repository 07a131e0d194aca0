/*
 * Draws two concentric rings behind the image. Each ring grows from a small base radius to half
 * the view's larger side while fading out, and the second is offset in time so one wave follows
 * the other. Two endlessly repeating animators each drive one radius and one paint through a
 * static listener, which writes the view's fields and invalidates. onDraw then paints both circles
 * before the image. onSizeChanged supplies the center and the radius bounds that the listeners and
 * onDraw read, and attach, inflate and detach start or cancel both animators.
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
 * WaveImageView
 */
public class WaveImageView extends ImageView {
	// param
	private int startColor = Color.parseColor("#ccffffff");
	/**
	 * Half of duration (900 of 1800), so the two rings run half a cycle apart; a ValueAnimator
	 * start delay applies only before the first run, not between repeats, so the offset holds.
	 */
	private int startDelay = 900;
	private int duration = 1800;
	// variable
	private PointF center;
	private Paint paint = null;
	private Paint secondPaint = null;
	/**
	 * Share of the half-size at which a wave starts; a 200 by 100 view gives maxRadius 100 and
	 * baseRadius 0.12 * 200 / 2 = 12.
	 */
	private float ratio = 0.12f;
	private float animatedRadius;
	private float secondAnimatedRadius;
	private float maxRadius = 0;
	private float baseRadius = 0;
	private ValueAnimator firstAnimator;
	private ValueAnimator secondAnimator;

	public WaveImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	/**
	 * ***************LOGIC***************
	 */
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SCREEN mode makes each ring lighten the pixels under it rather than cover them, so where
		// the rings overlap they brighten.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		secondPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

		// Each cycle lasts duration ms and repeats with no end; the accelerating interpolator
		// makes the ring grow slowly at first, then faster.
		firstAnimator = ValueAnimator.ofFloat(1f).setDuration(duration);
		firstAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
		firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
		firstAnimator.addUpdateListener(new WaveImageFirstListener(this));

		secondAnimator = ValueAnimator.ofFloat(1f).setDuration(duration);
		secondAnimator.setInterpolator(new AccelerateInterpolator(0.4f));
		secondAnimator.setStartDelay(startDelay);
		secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
		secondAnimator.addUpdateListener(new WaveImageSecondListener(this));
	}

	public void startWaves() {
		firstAnimator.start();
		secondAnimator.start();
	}

	/**
	 * Holds the view weakly so the endlessly repeating animator does not keep a removed view in
	 * memory; as a nested class it writes the view's private fields directly.
	 */
	static class WaveImageFirstListener implements ValueAnimator.AnimatorUpdateListener {
		WeakReference<WaveImageView> viewRef;

		WaveImageFirstListener(WaveImageView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (viewRef == null || viewRef.get() == null) {
				return;
			}
			WaveImageView view = viewRef.get();
			float fraction = (float) animation.getAnimatedValue();
			// With the 200 by 100 sizes above, a value of 0.5 gives a radius of 12 + 0.5 * (100 -
			// 12) = 56.
			view.animatedRadius = view.interpolateFloat(fraction, view.baseRadius, view.maxRadius);
			// The end colour 0 has every channel at zero, so the ring fades toward fully
			// transparent as it grows.
			view.paint.setColor((int) view.interpolateColor(fraction, view.startColor, 0));
			view.invalidate();
		}
	}

	static class WaveImageSecondListener implements ValueAnimator.AnimatorUpdateListener {
		WeakReference<WaveImageView> viewRef;

		WaveImageSecondListener(WaveImageView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (viewRef == null || viewRef.get() == null) {
				return;
			}
			WaveImageView view = viewRef.get();
			float fraction = (float) animation.getAnimatedValue();
			view.secondAnimatedRadius = view.interpolateFloat(fraction, view.baseRadius, view.maxRadius);
			view.secondPaint.setColor((int) view.interpolateColor(fraction, view.startColor, 0));
			view.invalidate();
		}
	}

	/**
	 * hook
	 */

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Integer halves truncate odd sizes; a width of 201 gives center x 100.
		center = new PointF(width / 2, height / 2);
		maxRadius = (float) Math.max(width, height) / 2;
		baseRadius = (float) ratio * (float) Math.max(width, height) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circles are drawn first so that super.onDraw paints the image over the rings.
		canvas.drawCircle(center.x, center.y, animatedRadius, paint);
		canvas.drawCircle(center.x, center.y, secondAnimatedRadius, secondPaint);
		super.onDraw(canvas);
	}


	/**
	 * interpolate
	 */

	public Float interpolateFloat(float fraction, Number startValue, Number endValue) {
		// Linear interpolation start + fraction * (end - start); fraction 0 gives the start value
		// and 1 gives the end value.
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}

	public Object interpolateColor(float fraction, Object startValue, Object endValue) {
		// Splits both ARGB ints into four 8-bit channels, interpolates each one and packs them
		// back; the int cast truncates toward zero, so alpha 100 moving toward 0 at fraction 0.5
		// gives 100 + (int)(-50) = 50. Both arguments must be Integer objects or the casts throw.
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
		// Only the first animator is checked; if it is already running, both are left alone so the
		// waves are not restarted.
		if (!firstAnimator.isStarted()) {
			startWaves();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the update callbacks while the view is off screen; a later attach
		// starts them again.
		firstAnimator.cancel();
		secondAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Starts the waves as soon as inflation ends, before attach; the attach hook then sees
		// them started and skips.
		startWaves();
	}
}
