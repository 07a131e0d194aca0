package com.quavatro.ingkee.base.ui.listview.cell;

import com.galleza.soulmatch.Cell;
import com.galleza.soulmatch.RecyclerAdapter;

/**
 * A Cell that can be handed a RecyclerAdapter through setAdapter.
 */
public interface NotifyPropertyChangedCell<T> extends Cell<T> {
    void setAdapter(RecyclerAdapter<?> recyclerAdapter);
}
