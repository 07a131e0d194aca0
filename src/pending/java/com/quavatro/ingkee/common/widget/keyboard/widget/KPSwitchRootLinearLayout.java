/*
 * A LinearLayout that reports its size to a RootLayoutHelper before each measure pass and then
 * measures as usual. Every constructor creates the helper, so it exists before the first
 * onMeasure.
 */
package com.quavatro.ingkee.common.widget.keyboard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galleza.soulmatch.RootLayoutHelper;

public class KPSwitchRootLinearLayout extends LinearLayout {


    private RootLayoutHelper helper;

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
        initHelper();
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    private void initHelper() {
        helper = new RootLayoutHelper(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the pixel sizes are passed on, because MeasureSpec.getSize drops the mode bits. The
        // specs given to super are not changed.
        helper.handleBeforeMeasure(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec)
        );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
