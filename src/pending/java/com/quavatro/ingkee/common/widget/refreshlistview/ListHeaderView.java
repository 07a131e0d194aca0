/*
 * Grows and shrinks a single-child header whose own height is set directly, with the child pinned
 * to its bottom edge so that it is revealed from below as the header gets taller. setHeaderHeight
 * is the one path for height changes: outside callers and the HeaderScroller timer both go through
 * it, and depending on state it reports threshold crossings or the start of a refresh to the
 * listener. animateSettle and animateRelease start timer-driven animations, moving state to
 * ANIMATING_RELEASE or ANIMATING_REQUEST; setHeaderHeight moves ANIMATING_RELEASE on to
 * FINISH_REQ_WAIT, and state returns to IDLE whenever the height reaches zero.
 */
package com.quavatro.ingkee.common.widget.refreshlistview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ListHeaderView extends ViewGroup {
    /**
     * headerHeight is the height this view measures itself to; maxHeight is the cap computed in
     * the constructor, in pixels.
     */
    private int headerHeight, maxHeight;

    protected RefreshableListView listView;
    RefreshableListView.OnHeaderViewChangedListener listener;

    private boolean refreshRequested = false;
    /**
     * -1 means no position is pending; animateRelease sets it and HeaderScroller.onFinish passes
     * it to listView.onReleaseFinished, then clears it.
     */
    private int targetPosition = -1;

    public static final int IDLE = 0;
    public static final int ANIMATING_RELEASE = 1;
    public static final int FINISH_REQ_WAIT = 2;
    public static final int ANIMATING_REQUEST = 3;

    int state = IDLE;

    public ListHeaderView(Context context, RefreshableListView listView) {
        super(context);
        this.listView = listView;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts 200 dp to pixels, rounding to the nearest pixel, so density 2.0 gives 400 px.
        maxHeight = (int) (200 * displayMetrics.density + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildView();

        if (child == null) {
            return;
        }

        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int headerHeight = getMeasuredHeight();
        // Bottom-aligns the child: with a header 40 tall and a child 100 tall the child spans -60
        // to 40, so only its lower 40 px show.
        child.layout(0, headerHeight - height, width, headerHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Negative heights stored by setHeaderHeight are clamped here, at measure time.
        if (headerHeight < 0) headerHeight = 0;
        setMeasuredDimension(width, headerHeight);

        View child = getChildView();
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
            // childHeight is the ready threshold used by setHeaderHeight, isReadyToRefresh and
            // animateSettle.
            childHeight = child.getMeasuredHeight();
        }
    }

    class HeaderScroller extends CountDownTimer {
        private long startTime;
        private float scale;

        /**
         * @param millisInFuture 表示从启动到结束的时间，单位是毫秒
         */
        public HeaderScroller(long millisInFuture) {
            // Ticks every 15 ms; scale turns elapsed milliseconds into a fraction of the duration.
            super(millisInFuture, 15);
            scale = 1f / millisInFuture;
        }

        /**
         * 启动Scroller动画
         */
        public void startAnimation() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            start();
        }

        @Override
        public void onFinish() {
            if (targetPosition != -1) {
                listView.onReleaseFinished(targetPosition);
                targetPosition = -1;
            }
            // Sets the exact end height, because the last tick may stop short of it.
            setHeaderHeight((int) (animStartHeight - animDistance * 1f));
            if (pendingAction != null) {
                Runnable run = pendingAction;
                // pendingAction runs on a new thread, only after the final height is applied.
                new Thread(run, "ListHeader-" + System.currentTimeMillis()).start();
                pendingAction = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            // At half the duration, t = 0.5 gives 0.875, so 87.5% of the distance is already
            // covered.
            float dx = decelerateInterpolator.getInterpolation(timePassed * scale);
            setHeaderHeight((int) (animStartHeight - animDistance * dx));
        }
    }

    private Runnable pendingAction;

    /**
     * 渐变高度动画
     *
     * @param pendingAction 高度动画结束后在新线程中执行的runnable
     */
    public void animateSettle(Runnable pendingAction) {
        state = ANIMATING_RELEASE;
        this.pendingAction = pendingAction;

        animStartHeight = headerHeight;
        // Settles down to the child height: header 150 and child 100 give a distance of 50, 150
        // ms, ending at 100. A header shorter than the child, say 60, uses the full 60 and
        // collapses to 0 over 180 ms.
        animDistance = headerHeight - childHeight;
        if (animDistance < 0) {
            animDistance = headerHeight;
        }
        int time = (int) (animDistance * 3);
        if (time > 350) time = 350;
        new HeaderScroller(time).startAnimation();
    }

    /**
     * 渐变高度动画
     *
     * @return 动画时长
     */
    public int animateRelease(int pos) {
        state = ANIMATING_REQUEST;
        if (listener != null) listener.onRefreshFinish(this);
        // Always collapses fully; a header 100 tall gives 400 ms, capped to 350, and that value is
        // returned.
        animStartHeight = animDistance = headerHeight;

        int time = (int) (animDistance * 4);
        if (time > 350) time = 350;
        targetPosition = pos;
        new HeaderScroller(time).startAnimation();
        return time;
    }

    private static final Interpolator decelerateInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            // o(t) = (t - 1)^3 + 1
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };
    private int animStartHeight;
    private int animDistance;

    private int childHeight;

    public boolean isReadyToRefresh() {
        if (refreshRequested) {
            refreshRequested = false;
            return true;
        }
        // A set refreshRequested flag counts once and is cleared; otherwise the header is ready
        // when it is at least as tall as the child.
        return headerHeight - childHeight >= 0;
    }

    protected View getChildView() {
        // Zero or several children both give null, so layout skips the child.
        if (getChildCount() != 1) return null;
        return getChildAt(0);
    }

    @Override
    public void addView(View child) {
        // Only the single-argument addView overload is guarded here.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ListHeaderView can only have one child view");
        }
        super.addView(child);
    }

    /**
     * 改变头部高度，并按状态通知监听器
     *
     * @param height
     */
    public void setHeaderHeight(int height) {
        // Skips repeated zero heights so a collapsed header does not keep requesting layout.
        if (headerHeight == height && height == 0) return;
        // Heights above maxHeight are dropped, not clamped, so the previous height stays.
        if (height > maxHeight) return;

        int h = childHeight;
        headerHeight = height;
        if (state == IDLE) {
            // In IDLE the listener hears only crossings of the child height, tracked by
            // atThreshold, so one notification fires per crossing.
            if (height < h && atThreshold) {
                if (listener != null) listener.onReadyStateChanged(this, false);
                atThreshold = false;
            } else if (height >= h && !atThreshold) {
                if (listener != null) listener.onReadyStateChanged(this, true);
                atThreshold = true;
            }
        } else if (state == ANIMATING_RELEASE) {
            /** 动画中的高度更新*/
            if (listener != null) {
                // The first height update of a settle animation announces the refresh start and
                // leaves ANIMATING_RELEASE, so it fires once; without a listener the state stays
                // put.
                listener.onRefreshStart(this);
                state = FINISH_REQ_WAIT;
            }
        }

        requestLayout();

        // Reaching zero ends any animation state and resets threshold tracking.
        if (height == 0) {
            state = IDLE;
            atThreshold = false;
        }
    }

    /**
     * Whether the last IDLE notification reported the header as ready.
     */
    private boolean atThreshold;
}
