/*
 * List adapter that builds each row view from a configured view class and hands it the item to
 * show. New rows are made reflectively and recycled rows are reused. Rows that are
 * NotifyPropertyChangedCell also get this adapter.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.ingkee.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CellListAdapter<T> extends ArrayListAdapter<T> {
    private Class<?> viewClass;

    /**
     * viewClass must be a View that implements ItemCell and declares a constructor taking a
     * Context; that constructor may be non-public.
     */
    protected CellListAdapter(Context context, Class<?> viewClass) {
        super(context);
        this.viewClass = viewClass;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cell views are created reflectively through their (Context) constructor
            try {
                Constructor<?> cons = this.viewClass.getDeclaredConstructor(Context.class);
                cons.setAccessible(true);
                convertView = (View) cons.newInstance(parent.getContext());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (convertView instanceof NotifyPropertyChangedCell) {
            ((NotifyPropertyChangedCell) convertView).setAdapter(this);
        }
        // Binding runs on every call, for new and recycled rows alike, so the cell always shows
        // the item at position.
        if (convertView != null) {
            ((ItemCell) convertView).bindItem(getItem(position), position);
        }
        return convertView;
    }
}
