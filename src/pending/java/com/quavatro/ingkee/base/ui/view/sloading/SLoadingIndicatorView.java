/*
 * Custom View that picks an indicator controller from an integer attribute, draws through it and
 * drives the controller's animators from the view lifecycle. Construction reads the type and
 * color, builds an anti-aliased fill Paint and binds the chosen controller to this view. Animators
 * are created only on the first layout; after that, visibility changes end or start them,
 * attaching starts them and detaching cancels them. Before the first layout, status updates do
 * nothing because the controller has no animator list yet. Size defaults to 45 dp per side unless
 * the parent's spec forces another size.
 */
package com.quavatro.ingkee.base.ui.view.sloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galleza.soulmatch.AlternateIndicatorController;
import com.galleza.soulmatch.DefaultIndicatorController;
import com.galleza.soulmatch.FrontIndicatorController;
import com.galleza.soulmatch.RandomValueIndicatorController;
import com.quavatro.ingkee.base.ui.R;
import com.quavatro.ingkee.base.ui.view.sloading.indicator.BaseIndicatorController;

/**
 * View that draws a loading indicator. The indicator is chosen with the
 * s_indicator attribute and colored with s_indicator_color.
 */
public class SLoadingIndicatorView extends View {
    private static final String TAG = SLoadingIndicatorView.class.getSimpleName();

    Paint paint;

    BaseIndicatorController indicatorController;

    /**
     * Guards one-time animator creation in onLayout and gates restarting in onAttachedToWindow.
     */
    private boolean hasLaidOut;

    int indicatorColor;

    int indicatorType;

    public SLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public SLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public SLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.SLoadingIndicatorView
        );

        // Defaults to 0, which selects the default controller.
        indicatorType = a.getInt(R.styleable.SLoadingIndicatorView_s_indicator, 0);

        // Opaque white when no color is given.
        indicatorColor = a.getColor(R.styleable.SLoadingIndicatorView_s_indicator_color, 0xFFFFFFFF);
        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        applyIndicator();
    }

    private void applyIndicator() {
        // Types 0 and 1 both pick the default controller, and types 3 and 4 also raise this view
        // above its siblings. Only values 0 to 4 assign a controller.
        switch (indicatorType) {
            case 0:
                indicatorController = new DefaultIndicatorController();
                break;
            case 1:
                indicatorController = new DefaultIndicatorController();
                break;
            case 2:
                indicatorController = new AlternateIndicatorController();
                break;
            case 3:
                indicatorController = new FrontIndicatorController();
                bringToFront();
                break;
            case 4:
                // random multiples of 100, from 100 to 400
                int[] blinds = new int[4];
                for (int i = 0; i < blinds.length; i++) {
                    // Math.random() * 4 lies in [0, 4), so adding 1 and truncating gives 1 to 4
                    // before multiplying. For example, 0.73 * 4 + 1 = 3.92 truncates to 3, giving
                    // 300.
                    blinds[i] = (int) ((Math.random() * 4) + 1) * 100;
                    Log.i(TAG, "applyIndicator: " + blinds[i]);
                }
                indicatorController = new RandomValueIndicatorController(blinds);
                bringToFront();
                break;
        }

        indicatorController.setView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At a density of 2.0 this is 90 px per side before the parent's spec is applied.
        int width = dpToPx(45);
        int height = dpToPx(45);
        width = measureSize(width, widthMeasureSpec);
        height = measureSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs only on the first layout, so the animator list is created once.
        if (!hasLaidOut) {
            hasLaidOut = true;
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Only real changes touch the animators, so repeated calls with the same value do nothing.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                indicatorController.updateStatus(BaseIndicatorController.AnimStatus.END);
            } else {
                indicatorController.updateStatus(BaseIndicatorController.AnimStatus.START);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout there are no animators, so the start request is skipped.
        if (hasLaidOut) {
            indicatorController.updateStatus(BaseIndicatorController.AnimStatus.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels running animators when the view leaves its window; reattaching after a layout
        // starts them again.
        indicatorController.updateStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    void drawIndicator(Canvas canvas) {
        indicatorController.draw(canvas, paint);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
     * default. For example, a default of 90 gives 60 under AT_MOST 60 and 90 under AT_MOST 200.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    void startAnimation() {
        indicatorController.initAnimators();
    }

    private int dpToPx(int dp) {
        // The cast truncates, so 45 dp at a density of 1.5 becomes 67 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

}
