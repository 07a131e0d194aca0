/*
 * Displays a list of ItemModel entries. Each entry's type becomes its view type, and its value is
 * handed to the holder's bind along with the position. Positions past the end of the list and null
 * entries fall back to view type 0 and are not bound.
 */
package com.quavatro.ingkee.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.soulmatch.ItemModel;
import com.galleza.soulmatch.ItemViewHolder;

import java.util.List;

public class InkeBaseRecyclerAdapter extends BaseRecyclerAdapter {
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast requires every holder bound by this adapter to be an ItemViewHolder.
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<ItemModel> items = getItems();
        // position <= size - 1 means position < size; for example, with 3 items, position 3 is
        // skipped.
        if (items != null && items.size() != 0 && position <= items.size() - 1) {
            ItemModel itemModel = (ItemModel) items.get(position);
            if (itemModel != null) {
                holder.bind(itemModel.getValue(), position);
            }
        }
    }

    public int getItemViewType(int position) {
        List<ItemModel> items = getItems();
        // The same bounds check as bindItem, so an out-of-range position maps to type 0.
        if (items == null || items.size() == 0 || position > items.size() - 1) {
            return 0;
        }
        ItemModel itemModel = (ItemModel) items.get(position);
        if (itemModel != null) {
            return itemModel.getType();
        }
        return 0;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return null;
    }
}
