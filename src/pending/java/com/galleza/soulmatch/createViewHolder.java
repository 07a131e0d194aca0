/*
 * Prepares a swipe-back container for an activity. setupSwipeBack clears the window backgrounds
 * and inflates the SwipeBackLayout, and finishSwipeBack later attaches it. setupSwipeBack must run
 * first, or finishSwipeBack dereferences a null layout. Until then, findViewById and
 * getSwipeLayout return null.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.ingkee.common.widget.swipelayout.SwipeBackLayout;

public class createViewHolder {

    private Activity activity;

    private SwipeBackLayout swipeLayout;

    public createViewHolder(Activity activity) {
        this.activity = activity;
    }


    public void setupSwipeBack() {


        // The window background becomes color 0, which is fully transparent, and the decor view's
        // background is removed.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(com.quavatro.ingkee.common.R.layout.swipeback_layout, null);
        swipeLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // An edge touch passes the activity to startNestedScroll.handleMessage, while the
                // other three callbacks do nothing.
                startNestedScroll.handleMessage(activity);
            }

            @Override
            public void onScrollPercentChange(float scrollPercent) {
            }
        });


    }

    public void finishSwipeBack() {

        swipeLayout.attachToActivity(activity);

    }

    public View findViewById(int id) {

        if (swipeLayout != null) return swipeLayout.findViewById(id);

        return null;
    }

    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

}
