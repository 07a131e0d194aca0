package com.quavatro.ingkee.base.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavatro.ingkee.base.ui.listview.cell.Cell;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are views of one Cell class, built through the class's (Context)
 * constructor and reused as the list recycles them; a NotifyPropertyChangedCell is handed the
 * adapter, to read the rows beside its own.
 */
public class CellAdapter<T> extends BaseAdapter {
    private final Class<? extends Cell> cellClass;
    private List<T> data = new ArrayList<>();

    public CellAdapter(Class<? extends Cell> cellClass) {
        this.cellClass = cellClass;
    }

    /**
     * The list is kept, not copied; null shows an empty list.
     */
    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newCell(parent.getContext());
            if (view instanceof NotifyPropertyChangedCell) {
                ((NotifyPropertyChangedCell) view).setAdapter(this);
            }
        }
        ((Cell<T>) view).bind(getItem(position), position);
        return view;
    }

    private View newCell(Context context) {
        try {
            return (View) cellClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create cell " + cellClass.getName(), e);
        }
    }
}
