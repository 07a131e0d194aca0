/*
 * Adapts a content view for a pull-to-refresh container: it finds the scrollable view inside the
 * content, tracks whether that view can still scroll up or down, and moves content, header and
 * footer by the drag offset. setUpComponent resolves scrollTarget and may wrap the content in a
 * FrameLayout that then becomes rootView, which later measuring, layout and touch mapping use.
 * Each touch-down refines the target by hit-testing, and fling and the scroll animator act on
 * whatever scrollTarget holds.
 */
package com.galleza.soulmatch;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.legacy.widget.Space;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 可滚动内容的包装器
 */
public class ViewPager2 implements ViewPager$PagerObserver {
    /**
     * Original content; it keeps receiving translation even after rootView becomes the wrapping
     * frame.
     */
    protected View host;
    protected int minOffset = Integer.MAX_VALUE;
    protected int maxOffset = Integer.MAX_VALUE - 1;
    /**
     * Written by the boundary callback from updateScrollTarget; they gate canRefresh and
     * canLoadMore.
     */
    protected boolean scrollUpEnabled = true;
    protected boolean scrollDownEnabled = true;
    protected View headerView;
    protected View footerView;
    protected View scrollTarget;
    /**
     * Starts as host and becomes the FrameLayout wrapper once setUpComponent moves a header or
     * footer.
     */
    protected View rootView;
    protected TrackBeautyClick touchHandler = new TrackBeautyClick();
    /**
     * Copy of the down event in rootView coordinates; cleared by clearTouchEvent.
     */
    protected MotionEvent lastTouchEvent;

    public ViewPager2(View host) {
        this.host = host;
        this.rootView = host;
    }

    /**
     * Descends through nested scroll parents to the innermost target. Example: FrameLayout root
     * holding NestedScrollParent P holding ListView L: pass one finds P and attaches a listener; P
     * is a parent, so pass two searches below P, finds L and attaches again; L is no parent, so
     * the method returns.
     */
    protected void updateScrollTarget(View root, final StateChangeChain chain) {
        ScrollEnabledCallback callback = null;
        scrollTarget = null;
        boolean isInEditMode = rootView.isInEditMode();
        while (true) {
            View oldTarget = scrollTarget;
            // A NestedScrollParent that is not also a NestedScrollChild keeps the descent going
            // into its children.
            if (oldTarget != null && (!(oldTarget instanceof NestedScrollParent) || oldTarget instanceof NestedScrollChild)) {
                // scrollTarget已设置完成
                return;
            }
            // Only the first pass may pick rootView itself; later passes search strictly below the
            // current target.
            root = findScrollableTarget(root, oldTarget == null);
            // Getting the search root back means nothing scrollable lies below it, so the current
            // target stands.
            if (root == scrollTarget) {
                break;
            }
            // In edit mode no listener is attached, but the target is still updated.
            if (!isInEditMode) {
                // scrollTarget有变化
                if (callback == null) {
                    // One callback is shared by every target found in this call.
                    callback = new ScrollEnabledCallback() {
                        @Override
                        public void onScrollEnabledChanged(boolean scrollUp, boolean scrollDown) {
                            scrollUpEnabled = scrollUp;
                            scrollDownEnabled = scrollDown;
                        }
                    };
                }
                BaseTab.attachBoundaryListener(root, chain, callback);
            }
            scrollTarget = root;
        }
    }

    /**
     * 查找合适的可滚动视图作为滚动目标
     *
     * @param root             查找滚动目标的根视图
     * @param isIncludeRootSelf 是否包括根视图本身
     */
    protected View findScrollableTarget(View root, boolean isIncludeRootSelf) {
        // Breadth-first, so the shallowest scrollable view wins and, among siblings, the lowest
        // index; if none matches, root is returned, which updateScrollTarget treats as its stop
        // signal.
        Queue<View> queue = new LinkedBlockingQueue<>(Collections.singletonList(root));
        View result = null;
        while (!queue.isEmpty() && result == null) {
            View cur = queue.poll();
            if (cur != null) {
                if ((isIncludeRootSelf || cur != root) && isScrollableView(cur)) {
                    result = cur;
                } else if (cur instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) cur;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        queue.add(group.getChildAt(i));
                    }
                }
            }
        }
        return result != null ? result : root;
    }

    /**
     * Tests children from last to first so the one drawn on top is hit first, and explores only
     * the first child holding the point: a ViewPager or non-scrollable child is entered with the
     * event shifted into its coordinates, a scrollable child is returned. With no hit, a
     * non-ViewGroup parent or a null event, recommendTarget comes back.
     */
    protected View findTouchTarget(View parentView, MotionEvent ev, View recommendTarget) {
        if (parentView instanceof ViewGroup && ev != null) {
            ViewGroup parent = (ViewGroup) parentView;
            int childCount = parent.getChildCount();
            PointF transformPoint = new PointF();
            for (int i = childCount; i > 0; i--) {
                View child = parent.getChildAt(i - 1);
                // 计算从父容器到子视图需要偏移的坐标
                boolean inView = ScrollUtil.isTransformedPointInView(parent, child, ev.getX(), ev.getY(), transformPoint);
                if (inView) {
                    if (child instanceof ViewPager || !isScrollableView(child)) {
                        // 重新构建事件并递归遍历
                        MotionEvent copy = MotionEvent.obtain(ev);
                        copy.offsetLocation(transformPoint.x, transformPoint.y);
                        return findTouchTarget(child, copy, recommendTarget);
                    } else {
                        return child;
                    }
                }
            }
        }
        return recommendTarget;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void applyOffset(int animOffset) {
        // The positive part moves the header, the negative part the footer: 120 moves host and
        // header down 120 and leaves the footer at 0, while -80 moves host and footer up 80 and
        // leaves the header at 0.
        host.setTranslationY(animOffset);
        if (headerView != null) {
            headerView.setTranslationY(Math.max(0, animOffset));
        }
        if (footerView != null) {
            footerView.setTranslationY(Math.min(0, animOffset));
        }
    }

    @Override
    public boolean canRefresh() {
        // Both the boundary flag and the touch handler's own check on rootView must allow it.
        return scrollUpEnabled && touchHandler.canRefresh(rootView);
    }

    @Override
    public boolean canLoadMore() {
        return scrollDownEnabled && touchHandler.canLoadMore(rootView);
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // These layout calls go to rootView, which after wrapping is the frame rather than host.
        rootView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return rootView.getLayoutParams();
    }

    @Override
    public int getMeasuredWidth() {
        return rootView.getMeasuredWidth();
    }

    @Override
    public int getMeasuredHeight() {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        rootView.layout(left, top, right, bottom);
    }

    @Override
    public View getScrollableView() {
        // Null until updateScrollTarget has run.
        return scrollTarget;
    }

    @Override
    public void onActionDown(MotionEvent event) {
        // A copy is kept because the caller's event may be reused after this returns.
        lastTouchEvent = MotionEvent.obtain(event);
        // Makes the point relative to rootView, as findTouchTarget expects for its parent
        // argument.
        lastTouchEvent.offsetLocation(-rootView.getLeft(), -rootView.getTop());
        // When the target is rootView nothing scrollable exists below it, so hit-testing is
        // skipped.
        if (scrollTarget != rootView) {
            scrollTarget = findTouchTarget(rootView, lastTouchEvent, scrollTarget);
        }
        if (scrollTarget == rootView) {
            touchHandler.setActionEvent((MotionEvent) null);
        } else {
            touchHandler.setActionEvent(lastTouchEvent);
        }
    }

    @Override
    public void clearTouchEvent() {
        lastTouchEvent = null;
    }

    @Override
    public void fling(int velocityY) {
        // Only these five types take the velocity; other targets ignore it. AbsListView.fling
        // exists from API 21, so older releases skip list flings.
        if (scrollTarget instanceof ScrollView) {
            ((ScrollView) scrollTarget).fling(velocityY);
        } else if (scrollTarget instanceof AbsListView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbsListView) scrollTarget).fling(velocityY);
            }
        } else if (scrollTarget instanceof WebView) {
            ((WebView) scrollTarget).flingScroll(0, velocityY);
        } else if (scrollTarget instanceof androidx.recyclerview.widget.RecyclerView) {
            ((androidx.recyclerview.widget.RecyclerView) scrollTarget).fling(0, velocityY);
        } else if (scrollTarget instanceof androidx.core.widget.NestedScrollView) {
            ((androidx.core.widget.NestedScrollView) scrollTarget).fling(velocityY);
        }
    }

    @Override
    public void setUpComponent(final StateChangeChain refreshLayout, final View header, final View footer) {
        // Resolved before any wrapping, so on a first call the search starts from host.
        updateScrollTarget(rootView, refreshLayout);
        if (header != null || footer != null) {
            headerView = header;
            footerView = footer;
            FrameLayout frameLayout = new FrameLayout(rootView.getContext());
            // The frame takes the content's slot and layout params, keeping sibling order; if the
            // content is not found the index is -1 and the frame is appended.
            int contentIndex = refreshLayout.getRefreshLayout().getLayout().indexOfChild(rootView);
            refreshLayout.getRefreshLayout().getLayout().removeView(rootView);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            frameLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            refreshLayout.getRefreshLayout().getLayout().addView(frameLayout, contentIndex, layoutParams);
            rootView = frameLayout;
            if (header != null) {
                header.setClickable(true);
                // The header needs a ViewGroup parent and non-null layout params, since both are
                // used unchecked.
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                ViewGroup parent = (ViewGroup) header.getParent();
                int headerIndex = parent.indexOfChild(header);
                parent.removeView(header);
                // A Space with the header's measured height holds its old place, so the former
                // parent's layout does not shift.
                lp.height = measureHeight(header);
                parent.addView(new Space(rootView.getContext()), headerIndex, lp);
                frameLayout.addView(header);
            }
            if (footer != null) {
                footer.setClickable(true);
                ViewGroup.LayoutParams lp = footer.getLayoutParams();
                ViewGroup parent = (ViewGroup) footer.getParent();
                int footerIndex = parent.indexOfChild(footer);
                parent.removeView(footer);
                // Copied before the height changes, so the footer keeps its declared size while
                // the Space gets the measured one; bottom gravity pins the footer to the frame's
                // bottom.
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(lp);
                lp.height = measureHeight(footer);
                parent.addView(new Space(rootView.getContext()), footerIndex, lp);
                flp.gravity = Gravity.BOTTOM;
                frameLayout.addView(footer, flp);
            }
        }
    }

    @Override
    public void setOffsetRange(int start, int end) {
        minOffset = start;
        maxOffset = end;
    }

    @Override
    public void setBoundaryDecider(BoundaryDecider handler) {
        // A TrackBeautyClick replaces the handler outright, dropping settings such as an earlier
        // setEnableLoadMoreWhenContentNotFull; any other decider goes into the current handler.
        if (handler instanceof TrackBeautyClick) {
            touchHandler = (TrackBeautyClick) handler;
        } else {
            touchHandler.setBoundary(handler);
        }
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        touchHandler.setEnableLoadMoreWhenContentNotFull(enabled);
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createScrollUpdateListener(final int startVelocity) {
        View target = scrollTarget;
        // Needs a target, a nonzero velocity and, as ScrollUtil reports, room in that direction:
        // negative velocity requires scrolling down to be possible, positive requires scrolling
        // up; otherwise null.
        if (target != null && startVelocity != 0 && ((startVelocity < 0 && ScrollUtil.canScrollDown(target)) || (startVelocity > 0 && ScrollUtil.canScrollUp(scrollTarget)))) {
            return new ValueAnimator.AnimatorUpdateListener() {
                // Each frame scrolls by the change in animated value: starting at 300, values 300,
                // 240, 150 scroll by 0, -60, -90.
                int lastValue = startVelocity;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast sits outside the try, so a non-Integer animated value throws here.
                    int value = (int) animation.getAnimatedValue();
                    try {
                        // Read each frame, so a target change mid-animation is followed.
                        View current = scrollTarget;
                        if (current instanceof AbsListView) {
                            scrollListViewBy((AbsListView) current, value - lastValue);
                        } else {
                            current.scrollBy(0, value - lastValue);
                        }
                    } catch (Throwable e) {
                        // 滚动失败时忽略
                    }
                    // Updated even after a failed scroll, so the next frame does not replay the
                    // missed delta.
                    lastValue = value;
                }
            };
        }
        return null;
    }

    /**
     * Measures without a parent: a positive layout height is exact, while 0, WRAP_CONTENT or
     * MATCH_PARENT are unconstrained so content decides; missing params count as MATCH_PARENT by
     * WRAP_CONTENT.
     */
    protected static int measureHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A zero parent spec is UNSPECIFIED, so a fixed width becomes exact and MATCH_PARENT or
        // WRAP_CONTENT stay unconstrained.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * From API 19 the list scrolls directly; other AbsListViews use a zero-duration
     * smoothScrollBy.
     */
    protected static void scrollListViewBy(AbsListView listView, int dy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.scrollListBy(dy);
        } else if (listView instanceof ListView) {
            // Re-anchors the first visible item: top -20 with dy 30 places it at -50, moving
            // content up 30; an empty list is left alone.
            int index = listView.getFirstVisiblePosition();
            if (index == -1) {
                return;
            }
            View firstChildView = listView.getChildAt(0);
            if (firstChildView == null) {
                return;
            }
            final int top = firstChildView.getTop();
            final int pos = top - dy;
            ((ListView) listView).setSelectionFromTop(index, pos);
        } else {
            listView.smoothScrollBy(dy, 0);
        }
    }

    /**
     * 是否是滚动容器
     */
    public static boolean isScrollableView(View view) {
        // ViewPager counts as scrollable here, yet findTouchTarget descends into it rather than
        // returning it.
        return view instanceof AbsListView ||
                view instanceof ScrollView ||
                view instanceof ScrollingContent ||
                view instanceof NestedScrollChild ||
                view instanceof NestedScrollParent ||
                view instanceof WebView ||
                view instanceof ViewPager;
    }
}
