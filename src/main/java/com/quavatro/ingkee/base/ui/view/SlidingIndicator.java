/*
 * Row of indicator dots. setCount rebuilds one child per item, each with its own copy of the
 * indicator drawable, sized to the drawable and spaced by a margin on both sides. selectIndex
 * marks the single selected child. onMeasure forces each child to the drawable's intrinsic size
 * after the normal pass.
 */
package com.quavatro.ingkee.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.ingkee.base.ui.R;

public class SlidingIndicator extends LinearLayout {
    /**
     * A plain ColorDrawable until one is supplied; it reports no intrinsic size, so onMeasure
     * keeps the children's measured sizes.
     */
    private Drawable indicatorDrawable = new ColorDrawable();
    private int indicatorMargin = 0;

    private LayoutInflater inflater;
    private View[] indicatorViews;
    private int count;
    private int selectedIndex;

    private int defaultMargin = 0;

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.indicator);
        Drawable indicatorDrawable = a.getDrawable(R.styleable.indicator_indicator_drawable);
        if (indicatorDrawable != null) {
            this.indicatorDrawable = indicatorDrawable;
        }
        indicatorMargin = (int) a.getDimension(R.styleable.indicator_indicator_margin, 0);

        defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_5);
        // A margin of 0 from XML falls back to the dimens_dip_5 resource, so 0 cannot be chosen
        // here.
        if (indicatorMargin == 0) {
            indicatorMargin = defaultMargin;
        }

        inflater = LayoutInflater.from(context);

        a.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        // Null is ignored. The new drawable is used right away for measuring, and for children
        // created by later setCount calls.
        if (indicatorDrawable != null) {
            this.indicatorDrawable = indicatorDrawable;
        }
    }

    public void setCount(int count) {
        synchronized (this) {
            this.count = count;
            removeAllViews();

            int indicatorWidth = indicatorDrawable.getIntrinsicWidth();
            int indicatorHeight = indicatorDrawable.getIntrinsicHeight();
            indicatorViews = new View[this.count];
            for (int i = 0; i < this.count; i++) {
                indicatorViews[i] = inflater.inflate(R.layout.img_gallery_indicator, null);
                // Each child gets its own drawable from the shared constant state, so marking one
                // selected does not change the others' drawable state.
                indicatorViews[i].setBackgroundDrawable(indicatorDrawable.getConstantState().newDrawable());
                LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.width = indicatorWidth;
                lp.height = indicatorHeight;
                // Margins on both sides make the gap between dots twice the margin, e.g. 10 px for
                // a 5 px margin.
                lp.setMargins(indicatorMargin, 0, indicatorMargin, 0);
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView(indicatorViews[i], lp);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        int indicatorWidth = indicatorDrawable.getIntrinsicWidth();
        int indicatorHeight = indicatorDrawable.getIntrinsicHeight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A size of -1 (no intrinsic size) keeps the child's own measured dimension; otherwise
            // the child is exactly the drawable's size.
            child.measure(MeasureSpec.makeMeasureSpec(indicatorWidth >= 0 ? indicatorWidth : child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(indicatorHeight >= 0 ? indicatorHeight : child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void selectIndex(int selectedIndex) {
        synchronized (this) {
            this.selectedIndex = selectedIndex;
            // An index outside 0..count-1, such as -1, clears every dot; before setCount, count is
            // 0 and nothing happens.
            for (int i = count - 1; i >= 0; i--) {
                boolean selected = this.selectedIndex == i ? true : false;
                if (indicatorViews[i] != null) {
                    indicatorViews[i].setSelected(selected);
                }
            }

        }
    }
}
