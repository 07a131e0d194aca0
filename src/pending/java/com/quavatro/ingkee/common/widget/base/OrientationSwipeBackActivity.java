/*
 * Base activity that lets the user close the screen by swiping it away. onCreate runs the
 * onPreCreate hook and then initContent, where subclasses set their layout. Every setContentView
 * overload then moves the window content into a FullSwipeBackLayout. When swipe progress reaches
 * the full width or height, the activity finishes with no exit animation. finish always calls
 * onAfterFinish after the framework's finish.
 */
package com.quavatro.ingkee.common.widget.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackUtils;
import com.galleza.soulmatch.AppLog;
/**
 * 带滑动退出效果的Activity
 *
 */

abstract class OrientationSwipeBackActivity extends IngKeeBaseActivity {
    
    
    private FullSwipeBackLayout swipeBackLayout;
    
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate();
        initContent();
    }
    
    /**
     * 设置swipe layout布局前的初始化内容
     */
    protected void onPreCreate() {
    
    }
    
    /**
     * 设置静态布局文件
     */
    protected abstract void initContent();
    
    /**
     * finish 后的回调
     */
    protected abstract void onAfterFinish();
    
    @Override public void finish() {
        super.finish();
        onAfterFinish();
    }
    
    public FullSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
    
    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        wrapWithSwipeLayout();
    }
    
    @Override public void setContentView(View view) {
        super.setContentView(view);
        wrapWithSwipeLayout();
    }
    
    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        wrapWithSwipeLayout();
    }
    
    /**
     * Makes the window translucent with a transparent background so the screen underneath shows
     * through while dragging. It then moves the decor view's first child into a new swipe layout
     * and puts that layout in the child's place. The early return skips all of this when the
     * existing swipe layout is already attached, so a second setContentView does not wrap the
     * content twice.
     */
    protected void wrapWithSwipeLayout() {
        if (swipeBackLayout != null && swipeBackLayout.getParent() != null) return;
        swipeBackLayout = new FullSwipeBackLayout(this);
        swipeBackLayout.addOnSwipeProgressChangedListener(
                new FullSwipeBackLayout.SwipeProgressListener() {
                    @Override
                    public void onSwipeProgressChanged(float horizontalPercent,
                            float verticalPercent) {
                        // A swipe counts as complete when either axis reaches 100%.
                        // overridePendingTransition(0, 0) suppresses the default exit animation,
                        // because the swipe itself has already moved the content away.
                        if (horizontalPercent >= 1.0f || verticalPercent >= 1.0f) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                });
        SwipeBackUtils.makeTranslucent(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        try {
            decor.removeView(decorChild);
        } catch (Exception e) {
            // A failed removal is only logged, and the method still goes on to re-parent the child
            // below.
            AppLog.debug(e.getMessage());
        }
        // The child must be detached from the decor before it can be added here, since Android
        // refuses to add a view that still has a parent.
        swipeBackLayout.addView(decorChild);
        decor.addView(swipeBackLayout);
    }
    

    
}
