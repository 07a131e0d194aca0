/*
 * Snaps RecyclerView items so that a child's center lines up with the center of the padded
 * container. Every distance is the child center minus the container center along one axis,
 * measured through an AxisHelper cached per axis. findSnapView picks the child nearest the center
 * and findTargetSnapPosition picks where a fling settles. The scroller from createSnapScroller
 * moves there quickly and recomputes the offset once the target view is laid out.
 */
package com.galleza.soulmatch;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends BaseSnapHelper {

    private AxisHelper verticalHelper;

    @Override
    public int[] calculateDistances(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Returns {dx, dy}; an axis the layout manager cannot scroll gets 0, so a vertical list
        // only ever moves in y.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Checked first, so a manager that scrolls both ways snaps by its vertical center; the
        // result is null when neither axis scrolls.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // -1 is returned whenever no target can be chosen: no items, no scrollable axis, no
        // attached children, or a step that would leave the adapter range.
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        }

        final AxisHelper helper = getActiveHelper(layoutManager);
        if (helper == null) {
            return -1;
        }

        // The left candidate has the largest distance at or below 0 and the right candidate the
        // smallest at or above 0, so a centered child is both; with distances -120, -10 and 90,
        // left is the -10 child and right the 90 child.
        int maxDistanceLeft = Integer.MIN_VALUE;
        int minDistanceRight = Integer.MAX_VALUE;
        View closestViewLeft = null;
        View closestViewRight = null;
        final int childCount = layoutManager.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int distance = distanceToCenter(layoutManager, child, helper);
            if (distance <= 0 && distance > maxDistanceLeft) {
                maxDistanceLeft = distance;
                closestViewLeft = child;
            }
            if (distance >= 0 && distance < minDistanceRight) {
                minDistanceRight = distance;
                closestViewRight = child;
            }
        }

        // A forward fling targets the nearest child at or after the center, and a backward one the
        // nearest at or before it.
        final boolean forwardDirection = isForwardFling(layoutManager, velocityX, velocityY);

        if (forwardDirection && closestViewRight != null) {
            return layoutManager.getPosition(closestViewRight);
        } else if (!forwardDirection && closestViewLeft != null) {
            return layoutManager.getPosition(closestViewLeft);
        }

        // No child on the fling side: step one item from the child on the other side.
        final View currentView = forwardDirection ? closestViewLeft : closestViewRight;
        if (currentView == null) {
            return -1;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        final boolean reverseLayout = isReverseLayout(layoutManager);
        // Moves one adapter position in the fling direction, inverted for a reversed layout: a
        // forward fling gives +1 on a normal layout and -1 on a reversed one.
        int direction = (reverseLayout == forwardDirection) ? -1 : 1;
        int targetPos = currentPosition + direction;
        if (targetPos < 0 || targetPos >= itemCount) {
            return -1;
        }

        return targetPos;
    }

    /**
     * Horizontal velocity is used whenever horizontal scrolling is possible; a positive value
     * counts as forward and zero as backward.
     */
    private boolean isForwardFling(RecyclerView.LayoutManager manager, int velocityX, int velocityY) {
        if (manager.canScrollHorizontally()) {
            return velocityX > 0;
        }
        return velocityY > 0;
    }

    private boolean isReverseLayout(RecyclerView.LayoutManager manager) {
        final int itemCount = manager.getItemCount();
        if (manager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            // Asks for the direction toward the last item; a negative component means that item
            // lies toward the start, which marks the layout as reversed.
            final PointF lastScroll = ((RecyclerView.SmoothScroller.ScrollVectorProvider) manager).computeScrollVectorForPosition(itemCount - 1);
            return lastScroll != null && (lastScroll.x < 0 || lastScroll.y < 0);
        }
        return false;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager manager) {
        if (!(manager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is about 0.21 ms, so 480 pixels take
                // roughly 100 ms before the cap below.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }

            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                final int[] snapDistances = calculateDistances(lm, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration follows the larger of the two axis distances, and no action update
                // is made when it comes out 0.
                final int timeToScroll = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (timeToScroll > 0) {
                    action.update(dx, dy, timeToScroll, mDecelerateInterpolator);
                }
            }
        };
    }

    private int distanceToCenter(RecyclerView.LayoutManager manager, View child, AxisHelper helper) {
        // Example: a child starting at 100 with measurement 200 has center 200; with a container
        // starting at 0 and total space 1000, the center is 500, giving -300 (before center).
        final int childCenter = helper.decoratedStart(child) + helper.decoratedMeasurement(child) / 2;
        final int containerCenter = helper.startAfterPadding() + helper.totalSpace() / 2;
        return childCenter - containerCenter;
    }

    private View findCenterView(RecyclerView.LayoutManager manager, AxisHelper helper) {
        final int childCount = manager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestView = null;
        int absClosest = Integer.MAX_VALUE;

        final int containerCenter = helper.startAfterPadding() + helper.totalSpace() / 2;
        for (int i = 0; i < childCount; i++) {
            final View child = manager.getChildAt(i);
            final int childCenter = helper.decoratedStart(child) + helper.decoratedMeasurement(child) / 2;
            final int absDistance = Math.abs(childCenter - containerCenter);

            // The strict comparison keeps the earliest child in index order when two children are
            // equally close.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }

        return closestView;
    }

    private AxisHelper getActiveHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            return getHorizontalHelper(layoutManager);
        }
        return null;
    }

    private AxisHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt if the layout manager has changed, so it never measures for a
        // stale manager.
        if (verticalHelper == null || verticalHelper.layoutManager != layoutManager) {
            verticalHelper = AxisHelper.forVertical(layoutManager);
        }
        return verticalHelper;
    }

    private AxisHelper horizontalHelper;

    private AxisHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.layoutManager != layoutManager) {
            horizontalHelper = AxisHelper.forHorizontal(layoutManager);
        }
        return horizontalHelper;
    }
}
