/*
 * Adds scrolling with a chosen duration to BouncyHScrollView through its own Scroller.
 * smoothScrollTo turns a target into a delta, and smoothScrollBy starts the Scroller and
 * invalidates. Each computeScroll call then moves the view to the Scroller's current position and
 * posts another redraw until the animation ends.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

/**
 * 可指定滚动时长的横向ScrollView
 */
public class SlowHorizontalScrollView extends BouncyHScrollView {

    private Scroller scroller ;

    public SlowHorizontalScrollView(Context context) {
        super(context);
        scroller =  new Scroller(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller =  new Scroller(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller =  new Scroller(context);
    }

    /**
     * 吧目标点移动到 （x,y）需要duration毫秒
     */
    public void smoothScrollTo(int x, int y, int duration) {
        // These three-argument overloads sit beside the framework's two-argument versions rather
        // than replacing them. For example, going from scrollX 100 to x 400 gives a delta of 300.
        int currentScrollX = getScrollX();
        int currentScrollY = getScrollY();
        smoothScrollBy(x - currentScrollX, y - currentScrollY, duration);
    }

    /**
     * 距离目标点移动 （x,y）需要duration毫秒
     */
    public void smoothScrollBy(int dx, int dy, int duration) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        // super still runs, so the base class's own scrolling, such as flings, keeps advancing.
        super.computeScroll();
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
    }
}
