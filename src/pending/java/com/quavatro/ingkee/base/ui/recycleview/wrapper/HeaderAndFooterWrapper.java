/*
 * Adapter that lays out header views, then the rows of a wrapped inner adapter, then footer views,
 * and hands inner rows to that adapter with positions shifted by the header count. Header and
 * footer view types are the keys of their SparseArrayCompat maps, so onCreateViewHolder finds them
 * by view type and wraps the stored view in a ViewHolder. Inner view types must not equal any of
 * those keys, or they would be taken for a header or footer. In grids, header and footer rows span
 * the full width.
 */
package com.quavatro.ingkee.base.ui.recycleview.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();//HeaderView setArray
    private SparseArrayCompat<View>  footerViews = new SparseArrayCompat<>(); //FooterView setArray
    private RecyclerView.Adapter innerAdapter;//render Data Adapter

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //return header viewholder
        if (headerViews.get(viewType) != null) {
            ViewHolder holder = ViewHolder.create(parent.getContext(), headerViews.get(viewType));
            return holder;

        }
        // return footer viewholder
        else if (footerViews.get(viewType) != null) {
            ViewHolder holder = ViewHolder.create(parent.getContext(), footerViews.get(viewType));
            return holder;
        }
        // return Data Viewholder
        return innerAdapter.onCreateViewHolder(parent,viewType);
    }

    //get ViewType from postion
    @Override
    public int getItemViewType(int position) {

        //is headerView
        if (isHeaderPosition(position))
        {
            // Header positions equal header indexes, so keyAt(position) gives that header's view
            // type.
            return headerViews.keyAt(position);
        }
        //is footer view
        else if (isFooterPosition(position)){
            // Example with 2 headers, 5 inner items and 1 footer: position 7 gives footer index 7
            // - 2 - 5 = 0.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // In that same example, position 4 maps to inner position 2.
        return innerAdapter.getItemViewType(position - getHeaderCount());

    }

    //Return The count of Data
    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    //Bind Data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // has header return
        if (isHeaderPosition(position)) {
            // Header and footer views are shown as given, so there is nothing to bind.
            return;
        }
        // has footer return
        if (isFooterPosition(position)) {
            return;
        }

        innerAdapter.onBindViewHolder(holder,position - getHeaderCount());
    }

    //get All itemCount Data + header+ footer
    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }


    // 解决GridView的问题: header和footer占满一行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // This uses the wrapper's own view type, so header and footer keys get the full
                // span count. Any other row keeps the old lookup passed in, or one span if there
                // is none.
                int viewType = getItemViewType(position);
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }


    // header和footer交给WrapperUtils处理，其余交给内部adapter
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            WrapperUtils.setFullSpan(holder);
        } else {
            // Only data rows are passed on, so the inner adapter never sees attach events for
            // header or footer holders.
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }


    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= (getHeaderCount() + getInnerItemCount());
    }

    public int getHeaderCount() {
        return headerViews.size();
    }
    public int getFooterCount() {
        return footerViews.size();
    }
}
