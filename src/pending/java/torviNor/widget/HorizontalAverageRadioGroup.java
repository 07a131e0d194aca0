/*
 * A RadioGroup that spreads its children evenly, using itemCount, lrMargin and itemWidth read from
 * XML attributes. The constructor turns these into a gap between items and a left margin for the
 * first item. addView writes both into each child's layout params as it is added.
 */
package torviNor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galleza.soulmatch.ActivityChooserView;
import com.quavatro.meelivevideo.R;

public class HorizontalAverageRadioGroup extends RadioGroup {

    private int itemCount; // 数量
    private float lrMargin; // 左右margin
    private float itemWidth; // item宽度
    private int itemSpacing; // item间距
    private int startMargin;

    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet att) {
        super(context, att);
        // Only this constructor reads attributes; the Context-only one leaves every value at zero.
        TypedArray array = context.obtainStyledAttributes(att, R.styleable.HorizontalAverageRadioGroup);
        itemCount = array.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
        lrMargin = array.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
        itemWidth = array.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);
        array.recycle();

        float screenWidth = ActivityChooserView.K0$XI(context);
        // The gap is what remains of the K0$XI value after the XI-converted margin and all item
        // widths, split over itemCount - 1 gaps. For example, 1080, 60 and four items of 120 give
        // (1080 - 60 - 480) / 3 = 180. The division is in float, so an itemCount of 1 gives an
        // infinite quotient rather than an exception.
        itemSpacing = (int) ((screenWidth - ActivityChooserView.XI(context, lrMargin) - itemCount * ActivityChooserView.XI(context, itemWidth)) / (itemCount - 1));
        // Integer division drops an odd remainder.
        startMargin = ActivityChooserView.XI(context, lrMargin) / 2 ;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The params must be RadioGroup.LayoutParams or the cast throws; the caller's object is
        // changed in place.
        LayoutParams layoutParams = (LayoutParams) params;
        // The count before adding is the new child's position when appended, so all but position
        // itemCount - 1 get the right gap.
        if (getChildCount() != itemCount - 1) {
            layoutParams.rightMargin = itemSpacing;
        }

        if (getChildCount() == 0) {
            layoutParams.leftMargin = startMargin;
        }


        super.addView(child, index, layoutParams);
    }

}
