/*
 * Adapts a ListView to AutoScroller. Vertical scrolling goes through ListViewHelper, and
 * horizontal scrolling is always refused.
 */
package com.galleza.soulmatch;

import android.widget.ListView;

public class ListViewScroller extends AutoScroller {
    private final ListView listView;

    public ListViewScroller(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public void scrollBy(int x, int y) {
        ListViewHelper.scrollListBy(listView, y);
    }

    /**
     * For example, with 20 items, first position 15 and 5 children, lastPosition is 20. Downward
     * scrolling is then possible only if the last child's bottom extends past the list height.
     */
    @Override
    public boolean canScroll(int direction) {
        final ListView listView = this.listView;
        final int itemCount = listView.getCount();
        if (itemCount == 0) {
            return false;
        }
        final int childCount = listView.getChildCount();
        final int firstPosition = listView.getFirstVisiblePosition();
        if (direction > 0) {
            final int lastPosition = firstPosition + childCount;
            return lastPosition < itemCount || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
        } else if (direction < 0) {
            return firstPosition > 0 || listView.getChildAt(0).getTop() < 0;
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
