/*
 * Keeps just the current index and rebuilds its child rows from the adapter each time the index,
 * the adapter, the visible count or the cyclic flag changes, so a move shows at once with no
 * scrolling in between. A drag adds up vertical distance in onTouchEvent and steps setCurrentItem
 * by one for each item height it covers. Each change of index calls the changing listeners with
 * the old and new value. Scrolling listeners are told when a drag begins and when it ends. While
 * no adapter is set, setCurrentItem and touches do nothing.
 */
package com.quavatro.ingkee.common.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galleza.soulmatch.OnWheelChangedListener;
import com.galleza.soulmatch.WheelScrollListener;
import com.quavatro.ingkee.common.widget.wheel.adapters.AbstractWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel: shows the current item in the middle with the neighbouring items above and
 * below; dragging by one item height moves the current item by one.
 */
public class WheelView extends LinearLayout {
    private static final int DEF_VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<WheelScrollListener> scrollingListeners = new LinkedList<>();

    private float lastTouchY;
    private float dragDistance;
    private boolean isScrollingPerformed;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * If the current index is past the end of the new adapter it is clamped, e.g. 30 with 28 items
     * becomes 27 and listeners hear 30 to 27; an empty adapter gives 0, and a null adapter keeps
     * the index and removes all rows.
     */
    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int old = currentItem;
        if (viewAdapter != null && currentItem >= viewAdapter.getItemCount()) {
            currentItem = Math.max(viewAdapter.getItemCount() - 1, 0);
        }
        rebuildItems();
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * rebuildItems draws 2 * (count / 2) + 1 rows, so an even count gets one extra row, e.g. 4
     * gives 5.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indices are clamped, or wrapped on a cyclic wheel; listeners hear of a change
     * only when the index really changes. Moves are shown at once (animated or not).
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemCount();
        // A cyclic wheel wraps around, e.g. with 10 items -1 becomes 9 and 23 becomes 3; otherwise
        // the index is clamped to 0..9.
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                index = Math.min(Math.max(index, 0), itemCount - 1);
            }
        }
        // Setting the same index again neither rebuilds the rows nor calls listeners.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onWheelChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(WheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /**
     * Every row is made again by the adapter with no view to reuse, from currentItem - half to
     * currentItem + half, so the current item is always the middle row.
     */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int itemCount = viewAdapter.getItemCount();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (isCyclic && itemCount > 0) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            }
            boolean inRange = index >= 0 && index < itemCount;
            // Past either end a blank copy of the first item keeps the current item in the middle.
            View view = viewAdapter.getItemView(inRange ? index : 0, null, this);
            // The adapter returns null only when it has no items (index 0 is then out of range),
            // so an empty adapter leaves the wheel with no rows.
            if (view == null) {
                continue;
            }
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
            // On a cyclic wheel with fewer items than rows the current item can appear more than
            // once, e.g. 2 items on 5 rows, and each copy is fully opaque.
            view.setAlpha(index == currentItem ? 1f : 0.5f);
            addView(view);
        }
    }

    /**
     * Uses the height of the first row that has been laid out; before layout it falls back to the
     * view's height shared by visibleItems, and 0 means a drag does not step at all.
     */
    private int itemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            int h = getChildAt(i).getHeight();
            if (h > 0) {
                return h;
            }
        }
        return getHeight() > 0 ? getHeight() / Math.max(visibleItems, 1) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    // This stops an enclosing scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Distance adds up across move events, so slow drags still step once they add up
                // to a full item height.
                dragDistance += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int step = itemHeight();
                if (step > 0) {
                    // A fast move can cover several items, e.g. with 40 px items +95 px steps back
                    // twice and keeps 15 px; at the first item of a non-cyclic wheel the steps are
                    // used up without moving.
                    while (Math.abs(dragDistance) >= step) {
                        // Dragging down brings the earlier items into the middle.
                        int delta = dragDistance > 0 ? -1 : 1;
                        dragDistance += delta * step;
                        setCurrentItem(currentItem + delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any part of a step left over when the finger lifts is dropped, with no snapping;
                // a tap without a move never reached MOVE, so scrolling listeners hear nothing.
                dragDistance = 0;
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingEnded(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
