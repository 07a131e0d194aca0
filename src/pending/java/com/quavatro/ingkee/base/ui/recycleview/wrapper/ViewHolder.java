/*
 * Plain RecyclerView holder that wraps any given view, keeping its context and an initially empty
 * SparseArray of views. The header and footer wrapper builds holders for its stored views through
 * the static create factory.
 */
package com.quavatro.ingkee.base.ui.recycleview.wrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View   wrappedView;
    private SparseArray<View> views;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.wrappedView = itemView;
        this.views = new SparseArray<View>();
    }

    public static ViewHolder create(Context context, View itemView) {
        ViewHolder holder = new ViewHolder(context, itemView);
        return holder;
    }
}
