/*
 * Feeds a ListView-style widget from a replaceable List of items. For each new row view it creates
 * one ItemHolder and stores it in the view's tag, so a recycled view reuses its holder. Subclasses
 * override createHolder to supply holders, often InflatedViewHolder subclasses that inflate their
 * layout in the constructor. setItems swaps the list and asks the widget to redraw, and getView
 * then binds each visible row.
 */
package com.quavatro.ingkee.base.ui.listview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Context context;
    public LayoutInflater inflater;
    public List<T> items;

    public interface ItemHolder<T> {
        View getItemView();

        void bind(T item, int position);
    }

    public static abstract class InflatedViewHolder<T> implements ItemHolder<T> {
        protected View itemView;

        public abstract int getLayoutId();

        @Override
        public View getItemView() {
            return this.itemView;
        }

        public InflatedViewHolder(LayoutInflater inflater) {
            // getLayoutId runs from this constructor before subclass field initializers, so it
            // must return its id without relying on subclass fields.
            this.itemView = inflater.inflate(getLayoutId(), null);
        }

        public View findView(int id) {
            return this.itemView == null ? null : this.itemView.findViewById(id);
        }
    }

    protected ItemHolder<T> createHolder(int position, LayoutInflater inflater) {
        return null;
    }

    public ArrayListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        // A null list reads as zero rows, so the adapter can be attached before setItems is
        // called.
        return this.items != null ? this.items.size() : 0;
    }

    public T getItem(int location) {
        // A null list or an out-of-range position yields null instead of throwing, so bind may be
        // handed a null item.
        if (this.items == null || location < 0 || location >= this.items.size()) {
            return null;
        }
        return this.items.get(location);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder<T> holder;
        Log.d("ArrayListAdapter", "getView:position:" + position);
        if (convertView == null) {
            holder = createHolder(position, this.inflater);
            convertView = holder.getItemView();
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            // A recycled view carries the holder stored in its tag when it was first created.
            holder = (ItemHolder) convertView.getTag();
        }
        if (convertView != null) {
            holder.bind(getItem(position), position);
        }
        return convertView;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
