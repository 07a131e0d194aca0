package com.quavatro.ingkee.base.ui.recycleview.helper;

import android.view.View;

/**
 * A tap on a list row: the row's view, its holder and its layout position at the time of the tap.
 */
public interface RecycleViewItemClickListener {
    void onItemClick(View view, BaseRecycleViewHolder holder, int position);
}
