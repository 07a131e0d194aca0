/*
 * Decides from a touch event whether the touched view, or a view nested under the touch point, can
 * scroll vertically. Each find method tests the current view first. It then takes the first
 * visible child under the point, shifts a copy of the event into that child's coordinates and
 * recurses, so only one path down the hierarchy is followed. canScrollUp and canScrollDown answer
 * for a single view; isTransformedPointInView, offsetPoints and isPointInView do the hit test.
 */
package com.galleza.soulmatch;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class ScrollTargetUtils {

    // Walks the touched children from the topmost one; false once a visible view can scroll up.
    public static boolean findTouchTargetReverse(View child, MotionEvent event) {
        if (canScrollUp(child) && child.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (child instanceof ViewGroup && event != null) {
            ViewGroup parent = (ViewGroup) child;
            final int childrenCount = parent.getChildCount();
            PointF localPoint = new PointF();
            // Counts down from the last child, which is drawn on top, so overlapping children
            // resolve to the topmost one under the finger; siblings below the first hit are never
            // tried.
            for (int i = childrenCount; i > 0; i--) {
                View v = parent.getChildAt(i - 1);
                if (isTransformedPointInView(parent, v, event.getX(), event.getY(), localPoint)) {
                    // The copy leaves the caller's event unchanged while its location is shifted,
                    // and it is recycled once the recursion returns.
                    MotionEvent mev = MotionEvent.obtain(event);
                    mev.offsetLocation(localPoint.x, localPoint.y);
                    boolean result = findTouchTargetReverse(v, mev);
                    mev.recycle();
                    return result;
                }
            }
        }

        // Reached for a leaf, or when no child is under the point: nothing on this path can scroll
        // up.
        return true;
    }


    // True if a touched visible view can scroll up but not down.
    public static boolean findTouchTarget(View child, MotionEvent event) {
        // A view that can scroll up but is already at its bottom matches; one that can still
        // scroll down does not, and the search continues into its children.
        if (!canScrollDown(child) && canScrollUp(child) && child.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (child instanceof ViewGroup && event != null) {
            ViewGroup parent = (ViewGroup) child;
            final int childrenCount = parent.getChildCount();
            PointF localPoint = new PointF();
            // Starts at the first child, so where children overlap the bottommost touched one is
            // chosen, unlike the reverse walk.
            for (int i = 0; i < childrenCount; i++) {
                View v = parent.getChildAt(i);

                if (isTransformedPointInView(parent, v, event.getX(), event.getY(), localPoint)) {
                    MotionEvent mev = MotionEvent.obtain(event);
                    mev.offsetLocation(localPoint.x, localPoint.y);
                    return findTouchTarget(v, mev);
                }

            }
        }

        return false;
    }


    // True if a touched visible view can scroll down.
    public static boolean findTouchTargetDown(View child, MotionEvent event) {
        if (canScrollDown(child) && child.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (child instanceof ViewGroup && event != null) {
            ViewGroup parent = (ViewGroup) child;
            final int childrenCount = parent.getChildCount();
            PointF localPoint = new PointF();
            for (int i = 0; i < childrenCount; i++) {
                View v = parent.getChildAt(i);

                if (isTransformedPointInView(parent, v, event.getX(), event.getY(), localPoint)) {
                    MotionEvent mev = MotionEvent.obtain(event);
                    mev.offsetLocation(localPoint.x, localPoint.y);
                    return findTouchTargetDown(v, mev);
                }

            }
        }

        return false;
    }


    public static boolean canScrollUp(View view) {
        boolean ret = false;
        // Older APIs: a list can scroll up when its first visible item is not item 0, or when the
        // first child's top sits above the top padding; other views can when their scrollY is
        // above zero.
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                if (absListView.getChildCount() > 0) {
                    ret = absListView.getFirstVisiblePosition() > 0
                            || absListView.getChildAt(0).getTop() < absListView.getPaddingTop();
                }
            } else {
                ret = view.getScrollY() > 0;
            }
        } else {
            // From API 14 the framework answers; -1 asks about scrolling toward the top.
            ret = view.canScrollVertically(-1);
        }
        return ret;
    }

    public static boolean canScrollDown(View view) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                if (absListView.getChildCount() > 0) {
                    ret = absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                            || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getPaddingBottom();
                }
            } else {
                ret = view.getScrollY() < 0;
            }
        } else {
            ret = view.canScrollVertically(1);
        }
        return ret;
    }


    public static boolean isTransformedPointInView(ViewGroup parent, View child, float localX, float localY, PointF outLocalPoint) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        final float[] localXY = new float[]{localX, localY};

        offsetPoints(parent, child, localXY);

        boolean inView = isPointInView(child, localXY[0], localXY[1], 0);
        if (inView && outLocalPoint != null) {
            // Stores the shift from parent to child coordinates, not the child point itself,
            // because offsetLocation takes a delta.
            outLocalPoint.set(localXY[0] - localX, localXY[1] - localY);
        }
        return inView;
    }

    public static boolean isPointInView(View child, float localX, float localY, float slop) {

        final float left = -slop;
        final float top = -slop;

        final float right = (float) child.getWidth();
        final float bottom = (float) child.getHeight();


        // Left and top are inclusive, right and bottom exclusive: with width 200 and slop 0, x 0
        // hits and x 200 misses.
        return localX >= left && localY >= top
                && localX < (right + slop) && localY < (bottom + slop);
    }

    // Converts parent coordinates into the child's local coordinates.
    public static void offsetPoints(ViewGroup parent, View child, float[] xys) {
        // Example: the parent is scrolled by 100, the child's top is 300 and the touch is at y
        // 350, giving 350 + 100 - 300 = 150 inside the child.
        xys[0] += (parent.getScrollX() - child.getLeft());
        xys[1] += (parent.getScrollY() - child.getTop());
    }
}
