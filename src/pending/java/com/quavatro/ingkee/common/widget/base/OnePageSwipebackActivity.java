/*
 * An abstract activity for a single page that the user can close by swiping from the edge.
 * onCreate sets the container layout, turns on edge tracking, passes itself to K0$XI as the K0
 * implementation and sizes the edge from ScreenUtils.getCenterOffset. It then calls the subclass's
 * initViews and plays a slide-in from the right; finish plays the matching slide-out.
 */
package com.quavatro.ingkee.common.widget.base;

import android.content.Context;
import android.os.Bundle;

import com.galleza.soulmatch.ScreenUtils;
import com.quavatro.ingkee.common.R;
import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackLayout;

public abstract class OnePageSwipebackActivity extends SwipeBackActivity implements SwipeBackLayout.K0 {
    private SwipeBackLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the superclass onCreate creates the swipe helper, and
        // getSwipeBackLayout depends on it.
        setContentView(R.layout.container);
        swipeLayout = getSwipeBackLayout();

        swipeLayout.setEdgeTrackingEnabled(1);
        swipeLayout.K0$XI(this);

        final int size = ScreenUtils.getCenterOffset((Context) this);
        swipeLayout.setEdgeSize(size);

        // initViews runs after setContentView, so subclasses can look up views in the container
        // layout.
        initViews();
        applyEnterAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edge tracking is set again with the same value each time the activity resumes.
        swipeLayout.setEdgeTrackingEnabled(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void finish() {
        // The exit transition is set right after finish so it replaces the default animation for
        // this close.
        super.finish();
        applyExitAnimation();
    }

    protected abstract void initViews();
}
