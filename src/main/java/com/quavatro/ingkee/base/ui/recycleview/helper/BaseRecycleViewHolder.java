/*
 * Base RecyclerView holder whose subclasses bind one data item of type T. setOnItemClickListener
 * attaches a debounced click handler to the whole item view, which passes the view, this holder
 * and its layout position to the listener.
 */
package com.quavatro.ingkee.base.ui.recycleview.helper;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    private RecycleViewItemClickListener itemClickListener;

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses return false to keep setOnItemClickListener from installing the click handler;
     * the listener is still stored.
     */
    protected boolean isClickEnabled() {
        return true;
    }


    public BaseRecycleViewHolder setOnItemClickListener(final RecycleViewItemClickListener mOnItemCliCkListener) {
        this.itemClickListener = mOnItemCliCkListener;
        if (mOnItemCliCkListener != null && isClickEnabled()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The VdsAgent hook runs before the debounce check, so it also sees clicks
                    // that are then dropped.
                    VdsAgent.onClick(this, v);
                    // lastClickTime is static, so the 500 ms window is shared by every holder: a
                    // click on any item within 500 ms of the last accepted click on any other item
                    // is dropped.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        Log.w("BaseRecycleViewHolder", "click too quick!you must click after one seconds");
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    mOnItemCliCkListener.onItemClick(itemView, BaseRecycleViewHolder.this, getLayoutPosition());
                }
            });
        }
        return this;
    }


    private static long lastClickTime = 0;

    public abstract void bind(T data, int position);

    protected View findView(int id) {
        return itemView.findViewById(id);
    }


}
