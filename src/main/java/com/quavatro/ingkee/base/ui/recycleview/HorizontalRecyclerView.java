/*
 * Takes horizontal drags away from its parent at interception time. On down it records the start
 * point and leaves the parent free to intercept. On a move beyond the system touch slop that is at
 * least as horizontal as vertical, with room left to scroll right, it blocks the parent and
 * intercepts the gesture itself. Up and cancel hand control back to the parent.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean tracking = false;

    public HorizontalRecyclerView(Context context) {
        super(context);
        // The slop comes from the context's ViewConfiguration and is already scaled for the screen
        // density.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent p = getParent();
        if (p == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // With no adapter or no items, the parent may intercept and this view never claims the
        // gesture.
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
            p.requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        }
        int moveX;
        int moveY;
        switch (ev.getAction()) {
            case 0:
                this.tracking = true;
                this.downX = ev.getX();
                this.downY = ev.getY();
                p.requestDisallowInterceptTouchEvent(false);
                break;
            case 1:
                p.requestDisallowInterceptTouchEvent(false);
                break;
            case 2:
                if (this.tracking) {
                    moveX = (int) Math.abs(ev.getX() - this.downX);
                    moveY = (int) Math.abs(ev.getY() - this.downY);
                    // For example, with a touchSlop of 8, a move of (20,5) from the down point is
                    // intercepted if the list can scroll right, while (6,1) is not, because 6 is
                    // within the slop.
                    if (moveX > this.touchSlop && moveX >= moveY && canScrollHorizontally(1)) {
                        p.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            case 3:
                p.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
