/*
 * Lets the single child of a scroll view be pulled past its top or bottom edge and springs it back
 * on release. onLayout records the child's resting bounds. While an allowed edge is reached,
 * dispatchTouchEvent shifts the child by 30% of the finger travel. On up or cancel it restores the
 * layout under a 300 ms slide and notifies the listener.
 */
package com.quavatro.ingkee.base.ui.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.quavatro.ingkee.base.ui.R;

public class ReboundScrollView extends ScrollView {

    /**
     * Gets -1 with scrollY on each overscroll, or the release action with the capped drag distance
     * after a rebound.
     */
    public interface ScrollListener {

        public void onRebound(int action, float pullDistance);
    }

    private View contentView;
    private Rect originalRect = new Rect();
    private float touchStartY;
    /**
     * Finger travel from the drag anchor, capped at reboundOffset; it is negative for upward
     * pulls.
     */
    private int pullDistance;

    private boolean topRebounding;
    private boolean enableTop;
    private boolean canReboundBottom;
    private boolean enableBottom;
    /**
     * Set once the child has moved in this gesture, so release animates only then.
     */
    private boolean reboundActive;
    /** 最大反弹范围 */
    private int reboundOffset;

    private ScrollListener scrollListener;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReboundScrollView, defStyle, 0);
        // Bit 0 enables the top and bit 1 the bottom, so the default 0x3 enables both and 1
        // enables the top only; without an offset attribute the range is Integer.MAX_VALUE and the
        // pull is uncapped.
        final int enableRsv = a.getInt(R.styleable.ReboundScrollView_rsvEnableRebond, 0x3);
        enableTop = (enableRsv & (1 << 0)) != 0;
        enableBottom = (enableRsv & (1 << 1)) != 0;
        reboundOffset = a.getDimensionPixelSize(R.styleable.ReboundScrollView_rsvRebondOffset, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    public void fling(int velocityY) {
        // Halves fling speed, e.g. 4000 px/s becomes 2000.
        super.fling(velocityY / 2);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scrollListener != null) {
            scrollListener.onRebound(-1, scrollY);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }

        if (contentView == null) {
            return;
        }
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            // Neither edge was reachable, so re-anchor at the current finger position and
            // re-check; a drag that starts mid-content rebounds from where it hits an edge, not
            // from where it began.
            if (!topRebounding && !canReboundBottom) {
                touchStartY = ev.getY();
                topRebounding = isTopReboundAllowed();
                canReboundBottom = isBottomReboundAllowed();
                break;
            }

            int dY = (int) (ev.getY() - touchStartY);
            pullDistance = Math.min(dY, reboundOffset);
            // Moves only while pulling away from an allowed edge and 30% of the pull is below
            // reboundOffset; with both edges allowed (content no taller than the view) any
            // direction moves. With reboundOffset 100, a 200 px drag moves the child 60 px, and
            // past 333 px it stays where it last was.
            if ((topRebounding && (dY > 0 && dY * 0.3f < reboundOffset))
                    || (canReboundBottom && (dY < 0 && Math.abs(dY) * 0.3f < reboundOffset)) || (canReboundBottom && topRebounding)) {
                int h = (int) (dY * 0.3f);
                contentView.layout(originalRect.left, originalRect.top + h, originalRect.right, originalRect.bottom + h);
                reboundActive = true;
            }
            break;
        case MotionEvent.ACTION_DOWN:
            topRebounding = isTopReboundAllowed();
            canReboundBottom = isBottomReboundAllowed();
            touchStartY = ev.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:

            if (reboundActive) {
                // Deltas are relative to the restored layout: a child at top 60 over an original
                // top of 0 is drawn 60 px lower and slides up over 300 ms, while restoreLayout
                // below resets its real bounds at once.
                TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                animation.setDuration(300);
                contentView.startAnimation(animation);
                topRebounding = false;
                canReboundBottom = false;
                reboundActive = false;
                restoreLayout();
                if (scrollListener != null) {
                    scrollListener.onRebound(action, pullDistance);
                }
            }
            break;
        }

        // ScrollView still gets every event, so normal scrolling and flinging continue alongside
        // the rebound.
        return super.dispatchTouchEvent(ev);
    }

    public void restoreLayout() {
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
    }

    public void setListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setEnableBottom(boolean enableBottom) {
        this.enableBottom = enableBottom;
    }

    public void setFlagEnableTop(boolean enableTop) {
        this.enableTop = enableTop;
    }

    private boolean isTopReboundAllowed() {
        // True at scroll 0, or when the content ends above the visible bottom, provided the top
        // flag is on.
        return (this.getScrollY() == 0 || contentView.getHeight() < this.getHeight() + this.getScrollY()) && enableTop;
    }

    private boolean isBottomReboundAllowed() {
        // True once the visible bottom reaches the content end, e.g. content 1000, view 800 and
        // scrollY 200, provided the bottom flag is on.
        return contentView.getHeight() <= this.getHeight() + this.getScrollY() && enableBottom;
    }
}
