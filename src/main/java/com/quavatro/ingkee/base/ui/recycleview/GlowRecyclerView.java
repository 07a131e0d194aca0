/*
 * Decides, event by event, whether the parent may intercept touches, and passes each decision to
 * an optional listener. A down event blocks the parent and records the start point. Each later
 * move keeps the parent blocked only while the drag is at least as horizontal as vertical and the
 * list can still scroll right. Up and cancel release the parent. downX, downY and tracking carry
 * this state across the events of one gesture. dispatchNestedScroll always reports false to its
 * callers.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class GlowRecyclerView extends RecyclerView {
    private float downX;
    private float downY;
    private DisallowInterceptListener disallowListener;
    private boolean tracking = false;

    public interface DisallowInterceptListener {
        void onDisallowIntercept(GlowRecyclerView glowRecyclerView, boolean disallow);
    }

    public GlowRecyclerView(Context context) {
        super(context);
    }

    public GlowRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GlowRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // The superclass result is dropped, so callers see false whether or not a nested parent
        // consumed the scroll.
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        return false;
    }

    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.disallowListener = listener;
    }

    private void notifyDisallowIntercept(boolean disallow) {
        // The parent and the listener receive the same flag, and either may be absent.
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(disallow);
        }
        if (this.disallowListener != null) {
            this.disallowListener.onDisallowIntercept(this, disallow);
        }
    }

    /* Keeps the parent from intercepting only while a mostly horizontal drag can still scroll right. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getParent() == null) {
                return super.dispatchTouchEvent(ev);
            }
            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                float x = ev.getX();
                float y = ev.getY();
                switch (ev.getAction()) {
                    // The action codes are the MotionEvent constants: 0 is down, 1 up, 2 move and
                    // 3 cancel. On down the gesture is claimed at once and its start point is
                    // stored.
                    case 0:
                        notifyDisallowIntercept(true);
                        this.tracking = true;
                        this.downX = x;
                        this.downY = ev.getY();
                        break;
                    case 1:
                        notifyDisallowIntercept(false);
                        break;
                    case 2:
                        if (this.tracking) {
                            // For example, down at (100,50) and a move to (160,70) give moveX 60
                            // and moveY 20, so the parent stays blocked while the list can still
                            // scroll right. At the right end canScrollHorizontally(1) is false,
                            // and the parent is released.
                            int moveX = (int) Math.abs(x - this.downX);
                            int moveY = (int) Math.abs(y - this.downY);
                            notifyDisallowIntercept(moveX >= moveY && canScrollHorizontally(1));
                        }
                        break;
                    case 3:
                        notifyDisallowIntercept(false);
                        break;
                }
                return super.dispatchTouchEvent(ev);
            }
            // With no adapter or no items, the parent is left free to intercept.
            notifyDisallowIntercept(false);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
