/*
 * Lays radio buttons out in one row across the screen width by setting their margins as they are
 * added. The attribute constructor derives an even spacing from the styled item count, edge margin
 * and item width, and addView applies it. The plain constructor leaves all these values at zero.
 */
package com.quavatro.ingkee.base.ui.RadioGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galleza.soulmatch.DisplayHelper;
import com.quavatro.ingkee.base.ui.R;

public class HorizontalAverageRadioGroup extends RadioGroup {


    private int itemCount;
    private float lrMargin;
    private float itemWidth;
    private int itemSpacing;
    private int firstItemLeftMargin;

    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalAverageRadioGroup);
        itemCount = typedArray.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
        lrMargin = typedArray.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
        itemWidth = typedArray.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);
        typedArray.recycle();

        final float screenWidth = DisplayHelper.getScreenWidth(context);
        final float totalMargin = DisplayHelper.dp2px(context, lrMargin);
        final float totalItemWidth = itemCount * DisplayHelper.dp2px(context, itemWidth);
        // Splits the width left after the margins and items over the gaps between items. With a
        // 1080px screen, lrMargin 20dp and itemWidth 60dp at 3px per dp, and 4 items, this is
        // (1080 - 60 - 720) / 3 = 100px.
        itemSpacing = (int) ((screenWidth - totalMargin - totalItemWidth) / (itemCount - 1));
        // The cast happens before the division, so this halves the pixel margin with integer
        // division: 60px gives 30px, and 61px also gives 30px.
        firstItemLeftMargin = (int) DisplayHelper.dp2px(context, lrMargin) / 2;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children must carry RadioGroup.LayoutParams, or this cast throws ClassCastException.
        LayoutParams lp = (LayoutParams) params;
        //最后一个不设RightMargin
        if (getChildCount() != itemCount - 1) {
            lp.rightMargin = itemSpacing;
        }

        // Only the first child gets a left margin, half of lrMargin; the other half stays free
        // after the last item, because the spacing already subtracts the whole margin.
        if (getChildCount() == 0) {
            lp.leftMargin = firstItemLeftMargin;
        }

        super.addView(child, index, lp);
    }


}
