/*
 * A LinearLayout that acts as a PanelLayout by handing visibility, measuring and pause state to a
 * PanelLayoutHelper built in each constructor. setVisibility goes to the helper first and reaches
 * LinearLayout only when the helper does not take the call. start() shows the panel directly and
 * skips that check. onMeasure measures with the specs the helper returns.
 */
package com.quavatro.ingkee.common.widget.keyboard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galleza.soulmatch.PanelLayout;
import com.galleza.soulmatch.PanelLayoutHelper;

public class KPSwitchPanelLinearLayout extends LinearLayout implements PanelLayout {

    private PanelLayoutHelper helper;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
        // This constructor has no attributes, so the helper gets null.
        initHelper(null);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(attrs);
    }

    private void initHelper(AttributeSet attributeSet) {
        helper = new PanelLayoutHelper(this, attributeSet);
    }

    @Override
    public boolean isShowing() {
        return helper.isShowing();
    }

    @Override
    public void setVisibility(int visibility) {
        // A true result means the helper took the call, and the view's own visibility stays as it
        // was.
        if (helper.applyVisibility(visibility)) {
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper returns a two-element array: the width spec, then the height spec.
        int[] ret = helper.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(ret[0], ret[1]);
    }

    @Override
    public boolean isPaused() {
        return helper.isPaused();
    }

    @Override
    public void start() {
        // Calls super directly, so the helper's applyVisibility cannot intercept the call.
        super.setVisibility(VISIBLE);
    }

    @Override
    public void stop() {
        helper.stop();
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        helper.setIgnoreRecommendHeight(ignoreRecommendHeight);
    }

}
