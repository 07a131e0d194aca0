/*
 * Holder for the load-more row that shows the bound value in its subtitle text view.
 */
package com.quavatro.ingkee.base.ui.recycleview.helper;

import android.view.View;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class LoadingMoreHolderRecycle extends BaseRecycleViewHolder {
    private TextView subtitleView;

    public LoadingMoreHolderRecycle(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(Object data, int position) {
        // Null or non-String data returns early and leaves whatever text the recycled view already
        // showed.
        if (data == null || !(data instanceof String)) {
            return;
        } else {
            subtitleView.setText((String) data);
        }
    }


}
