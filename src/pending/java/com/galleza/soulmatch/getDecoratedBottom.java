/*
 * Recycles the item views of a WheelView's LinearLayout into two lazily created lists. In a
 * non-cyclic wheel, views whose index is outside the adapter's range go to the detached list.
 * Every other view goes to the scrap list, including every view in a cyclic wheel. Callers take
 * views back one at a time, oldest first, through getScrapView and getDetachedView.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.ingkee.common.widget.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public class getDecoratedBottom {
    private WheelView wheelView;
    private List<View> scrapViews;
    private List<View> detachedViews;

    public getDecoratedBottom(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public int removeInvalidViews(LinearLayout layout, int firstItem,
                                  ItemsRange recycle) {
        int index = firstItem;
        // i only advances when a child stays, because removeViewAt shifts the next child into slot
        // i, while index advances every pass. Example: firstItem 5, children 5, 6, 7, and
        // recycle.handleMessage true only for 7. Child 5 is removed at slot 0 and firstItem
        // becomes 6, child 6 is removed at slot 0 and firstItem becomes 7, and child 7 is kept, so
        // the method returns 7.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!recycle.handleMessage(index)) {
                // item is not visible - remove it
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else { // item is visible
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    public View getScrapView() {
        return pollView(scrapViews);
    }


    public View getDetachedView() {
        return pollView(detachedViews);
    }

    public void clearViews() {
        if (scrapViews != null) {
            scrapViews.clear();
        }
        if (detachedViews != null) {
            detachedViews.clear();
        }
    }

    private List<View> appendToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(view);
        return list;
    }

    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // view is invalid
            detachedViews = appendToList(view, detachedViews);
        } else {
            // view is valid
            while (index < 0) {
                index += count;
            }
            scrapViews = appendToList(view, scrapViews);
        }
    }

    private View pollView(List<View> list) {
        if (list != null && list.size() > 0) {
            // Views leave from the head of the list in the order they were added.
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }
}
