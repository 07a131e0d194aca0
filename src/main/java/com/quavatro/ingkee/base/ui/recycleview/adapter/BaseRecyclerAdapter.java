/*
 * Holds the item list for a RecyclerView and builds its view holders. onCreateViewHolder goes
 * through createHolder, which makes the loading-more footer for the reserved view type or
 * otherwise asks the subclass through createItemViewHolder, then attaches the click listener if
 * one is set. Subclasses provide binding and view types. addItem and insertItem change the list
 * and notify the affected position, while setItems only replaces the reference, so the caller must
 * trigger a refresh.
 */
package com.quavatro.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.soulmatch.ListSizeListener;
import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.ingkee.base.ui.recycleview.helper.LoadingMoreHolderRecycle;
import com.quavatro.ingkee.base.ui.recycleview.helper.RecycleViewItemClickListener;
import com.quavatro.ingkee.base.ui.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<FT> extends RecyclerView.Adapter {
    private RecycleViewItemClickListener itemClickListener;
    /**
     * setItems may replace this list with any list, including null, which getItemCount reads as
     * zero items.
     */
    protected List<FT> items = new ArrayList<>();
    public LayoutInflater inflater;
    private ListSizeListener listSizeListener;

    public abstract BaseRecycleViewHolder createItemViewHolder(ViewGroup viewGroup, int i);

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public BaseRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClick(RecycleViewItemClickListener listen) {
        this.itemClickListener = listen;
    }

    public void setItems(List<FT> items) {
        this.items = items;
    }

    public List<FT> getItems() {
        return this.items;
    }

    public void addItem(FT fft) {
        // The new item lands at the old size; for example, with 3 items it is inserted and
        // announced at position 3.
        int start = this.items.size();
        this.items.add(fft);
        notifyItemRangeInserted(start, 1);
    }

    public void insertItem(FT fft, int pos) {
        // pos must lie in 0..size as List.add(int, E) requires; otherwise it throws
        // IndexOutOfBoundsException before any notification is sent.
        this.items.add(pos, fft);
        notifyItemInserted(pos);
    }

    public BaseRecycleViewHolder createHolder(ViewGroup parent, int type) {
        BaseRecycleViewHolder cellHolder;
        // The largest view type is reserved for the "loading more" footer
        if (type == Integer.MAX_VALUE) {
            cellHolder = new LoadingMoreHolderRecycle(this.inflater.inflate(R.layout.common_loading_more, parent, false));
        } else {
            cellHolder = createItemViewHolder(parent, type);
        }
        // The listener is attached only when a holder is created, so one set later reaches only
        // holders created after that.
        if (this.itemClickListener != null) {
            cellHolder.setOnItemClickListener(this.itemClickListener);
        }
        return cellHolder;
    }

    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void setOnListSizeChangedListener(ListSizeListener listener) {
        this.listSizeListener = listener;
    }
}
