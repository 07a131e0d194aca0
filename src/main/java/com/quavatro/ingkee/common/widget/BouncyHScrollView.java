/*
 * Horizontal scroll view that lets content move past either end by up to a fixed distance, by
 * raising the horizontal over-scroll limit it passes to the framework. Each constructor computes
 * that limit once from the screen density. Only the three-argument constructor wraps the context
 * in ContextWrapperEdgeEffect, which changes the Resources the view reads.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;

/**
 * 带橡皮筋回弹效果的ScrollView
 */
public class BouncyHScrollView extends HorizontalScrollView {

    private int overScrollDistance;

    /**
     * Keeps the unwrapped context, so density is read from the caller's own resources even when
     * super received a wrapper.
     */
    private Context context;

    public BouncyHScrollView(Context context) {
        super(context);

        this.context = context;
        computeOverScrollDistance();
    }

    public BouncyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        computeOverScrollDistance();
    }

    public BouncyHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextWrapperEdgeEffect(context), attrs, defStyleAttr);

        this.context = context;
        computeOverScrollDistance();
    }

    /**
     * Converts 50 dp to pixels and truncates the result. At density 3.0 this gives 150 px; at 1.5
     * it gives 75 px.
     */
    private void computeOverScrollDistance() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        overScrollDistance = (int) (density * 50);
    }

    /**
     * Replaces only maxOverScrollX. The vertical limit and all other arguments pass through
     * unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overScrollDistance, maxOverScrollY, isTouchEvent);
    }
}
