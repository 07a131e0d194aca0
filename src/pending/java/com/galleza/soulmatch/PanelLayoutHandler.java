/*
 * Keeps the show and hide state for a panel view. A stop call sets a forced-hidden flag, and while
 * that flag holds, measuring sets the view to GONE and turns both measure specs into exact zero
 * sizes. A request to make the view VISIBLE clears the flag. Showing through the handler itself is
 * refused, so the panel layout must change its own visibility.
 */
package com.galleza.soulmatch;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class PanelLayoutHandler implements PanelHandler {

    //真实目标panel
    private final View panelView;
    //禁止展示panel
    private boolean forceHidden = false;
    //忽视推荐的面板高度
    private boolean ignoreRecommendHeight = false;
    //真实测量值
    private final int[] measuredSize = new int[2];
    private boolean panelShown = false;

    public PanelLayoutHandler(View panelView, AttributeSet attrs) {
        this.panelView = panelView;
        if (null!=attrs){
            TypedArray typedArray = null;
            try {
                typedArray=panelView.getContext().obtainStyledAttributes(attrs,com.quavatro.ingkee.common.R.styleable.KPSwitchPanelLayout);
                // The attribute defaults to false when it is absent, and the array is recycled in
                // finally even if reading it throws.
                this.ignoreRecommendHeight = typedArray.getBoolean(com.quavatro.ingkee.common.R.styleable.KPSwitchPanelLayout_ignore_recommend_height,false);
            }finally {
                if (null!=typedArray){
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * Returns true when the view already has the requested visibility, or when VISIBLE is asked
     * for while the panel counts as shown. The flag is cleared before these checks, so even a
     * skipped show still stops the next measure from collapsing the panel.
     */
    public boolean applyVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            //如果是正常展示面板请求，取消设置隐藏标识位
            forceHidden = false;
        }
        if (visibility == panelView.getVisibility()){
            return true;
        }
        if (this.isPanelShown()&&visibility==View.VISIBLE){
            return true;
        }
        return false;
    }

    public int[] processMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        if (forceHidden){
            panelView.setVisibility(View.GONE);
            widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.EXACTLY);
            heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.EXACTLY);
        }
        // The same array is returned from every call, so callers must read both values before
        // measuring again.
        measuredSize[0]=widthMeasureSpec;
        measuredSize[1]=heightMeasureSpec;
        return  measuredSize;
    }

    @Override
    public boolean isPanelShown() {
        return panelShown;
    }

    @Override
    public boolean isPaused() {
        return !this.forceHidden;
    }

    @Override
    public void start() {
        throw new IllegalAccessError("You can't invoke handle show in handler, please instead of " +
                "handling in the panel layout, maybe just need invoke super.setVisibility(View.VISIBLE)");
    }

    @Override
    public void stop() {
        this.forceHidden = true;
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        this.ignoreRecommendHeight = ignoreRecommendHeight;
    }
}
