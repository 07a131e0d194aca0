/*
 * ViewPager that steers its parent's touch interception by gesture direction and keeps exceptions
 * thrown in ViewPager's touch handling from propagating. On down it blocks parent interception and
 * stores the point. On each move it keeps blocking only while horizontal travel is at least
 * vertical travel, and up or cancel release the parent. Every request is echoed to an optional
 * listener, and a missing or empty adapter releases the parent on every event.
 */
package com.quavatro.ingkee.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class InkeViewPager extends ViewPager {


    public InkeViewPager(Context context) {
        super(context);
    }

    public InkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRequestDisallowInterceptTouchEventListener {
        void onRequestDisallowInterceptTouchEvent(InkeViewPager viewPager, boolean value);
    }

    private boolean isTouching = false;
    /**
     * Down position, the baseline for the horizontal-versus-vertical comparison on moves.
     */
    private float lastX;
    private float lastY;

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    private OnRequestDisallowInterceptTouchEventListener listener;

    /**
     * The parent and the listener always receive the same value.
     */
    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }

        if (listener != null) {
            listener.onRequestDisallowInterceptTouchEvent(this, disallow);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // A view with no parent has no one to instruct, so the event passes straight to
            // ViewPager.
            if (getParent() == null) return super.dispatchTouchEvent(ev);
            if (getAdapter() == null || getAdapter().getCount() <= 0) {
                requestDisallowIntercept(false);
                return super.dispatchTouchEvent(ev);
            }
            float currentX = ev.getX();
            float currentY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowIntercept(true);
                    isTouching = true;
                    lastX = currentX;
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isTouching) {
                        // Distances are truncated to int before comparing, so a vertical drag of
                        // dx 0 and dy 15 yields false and lets the parent scroll.
                        requestDisallowIntercept(((int)Math.abs(currentX - lastX) >= (int)Math.abs(currentY - lastY)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    requestDisallowIntercept(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowIntercept(false);
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            // A swallowed exception reports the event as not handled.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays true if ViewPager throws, so the pager intercepts the gesture.
        boolean ret = true;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
