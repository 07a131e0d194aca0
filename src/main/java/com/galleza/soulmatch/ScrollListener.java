/*
 * Callbacks for items inserted or removed by start and count, for scrolling that reports the first
 * two visible positions, and for moves, each with scroll progress and direction.
 */
package com.galleza.soulmatch;

public interface ScrollListener {

    void onItemsInserted(int positionStart, int itemCount);

    void onItemsRemoved(int positionStart, int itemCount);

    void onItemsScrolled(int firstVisibleItemPosition, int secondVisibleItemPosition,
                         float scrollProgressPercentage, boolean scrollingUp);

    void onItemsMoved(int fromPosition, int toPosition, float scrollProgressPercentage, boolean up);

}
