/*
 * Scroll listener that asks subclasses to load more when a downward scroll brings the last visible
 * item within threshold of the adapter's end. It calls showLoading before onLoadMore.
 */
package com.quavatro.ingkee.base.ui.recycleview.other;

import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = LoadMoreScrollListener.class.getSimpleName();
    protected int lastVisiblePosition;
    protected int itemCount;
    private int threshold = 1;

    private ScrollPositionFinder positionFinder ;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!isLoadMoreEnabled() || dy <= 0)
            return;

        if (!isLoading()) {
            //最后可见的item位置 >= item总数 - 阀值 时开始load
            itemCount = recyclerView.getAdapter().getItemCount();
            positionFinder = ScrollPositionFinder.from(recyclerView);
            lastVisiblePosition = positionFinder.findLastVisiblePosition();
            // Example with 20 items and threshold 1: loading starts once the last visible position
            // reaches 19, the final item.
            if (lastVisiblePosition >= (itemCount - threshold)) {
                // isLoading() has to report true after this; otherwise each further scroll past
                // the end would call onLoadMore again.
                showLoading();
                recyclerView.getAdapter().notifyItemChanged(itemCount);
                onLoadMore(itemCount);
            }
        }

    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public abstract void onLoadMore(int count);

    public abstract boolean isLoading();

    public abstract void showLoading();


}
