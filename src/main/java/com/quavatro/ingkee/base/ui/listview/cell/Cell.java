package com.quavatro.ingkee.base.ui.listview.cell;

/**
 * A list row view that shows one item; CellAdapter calls bind for every position it lays out,
 * also when it reuses the view for another item.
 */
public interface Cell<T> {
    void bind(T data, int position);
}
