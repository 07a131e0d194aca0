package com.quavatro.ingkee.base.ui.listview.cell;

import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;

/**
 * A Cell that can be handed its CellAdapter through setAdapter.
 */
public interface NotifyPropertyChangedCell<T> extends Cell<T> {
    void setAdapter(CellAdapter adapter);
}
