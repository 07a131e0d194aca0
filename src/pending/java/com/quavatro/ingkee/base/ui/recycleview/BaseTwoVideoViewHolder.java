/*
 * Holder that passes null to the base constructor as its item view and binds nothing.
 */
package com.quavatro.ingkee.base.ui.recycleview;

import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class BaseTwoVideoViewHolder extends BaseRecycleViewHolder {
    protected BaseTwoVideoViewHolder() {
        super(null);
    }

    @Override
    public void bind(Object o, int position) {
    }
}
