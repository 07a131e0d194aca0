/*
 * ViewPager variant that decides for each gesture whether its parent may intercept touches, and
 * sizes its own height to its tallest child. dispatchTouchEvent blocks the parent on down and
 * records the point. On each move it keeps the parent blocked while horizontal travel is at least
 * vertical travel, and it releases the parent on up or cancel. Each request also goes to an
 * optional listener. Exceptions from dispatch and intercept are caught and printed rather than
 * propagated.
 */
package com.quavatro.ingkee.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class InkeGiftViewPager extends InkeViewPager {

    public InkeGiftViewPager(Context context) {
        super(context);
    }

    public InkeGiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A separate callback type from the one in InkeViewPager, so a listener set here receives this
     * subclass instance.
     */
    public interface OnRequestDisallowInterceptTouchEventListener {
        void onRequestDisallowInterceptTouchEvent(InkeGiftViewPager viewPager, boolean value);
    }

    private boolean isTouching = false;
    /**
     * Start point of the gesture, compared with each move to judge its direction.
     */
    private float lastX;
    private float lastY;

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptTouchEventListener listener2) {
        this.listener2 = listener2;
    }

    private OnRequestDisallowInterceptTouchEventListener listener2;

    /**
     * Sends the same value to the parent chain and to the listener, so an outer container can
     * follow the decision.
     */
    private void requestDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }

        if (listener2 != null) {
            listener2.onRequestDisallowInterceptTouchEvent(this, disallow);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (getParent() == null) return super.dispatchTouchEvent(ev);
            // With no pages there is nothing to swipe, so the parent is allowed to intercept.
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
                        // Travel is cast to whole pixels before comparing. For example, dx 12.7
                        // and dy 12.2 both become 12, and the tie keeps the parent blocked, while
                        // dx 3 and dy 10 lets the parent take a vertical scroll.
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
            // super is InkeViewPager, whose dispatchTouchEvent repeats the same direction check
            // with its own fields and listener before it reaches ViewPager.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If ViewPager throws, true is returned, so this pager claims the gesture.
        boolean ret = true;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 修改一下ViewPager, 在measure的时候，这个view的高度只跟子view里的最大值一致，这样就可以显示子view的高度产生的变化
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with an unbounded height to find its natural height, and the
        // tallest becomes an EXACTLY height spec for the pager. For example, children of 120 and
        // 200 px give 200, and with no children the height is 0.
        int maxChildLayoutHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measuredHeight = child.getMeasuredHeight();
            if (measuredHeight > maxChildLayoutHeight) {
                maxChildLayoutHeight = measuredHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxChildLayoutHeight, MeasureSpec.EXACTLY));
    }
}
