/*
 * Abstract source of an item count, a title view and per-position items, with a list of observers.
 * Subclasses call notifyDataSetChanged after their data changes, and every DataSetObserver
 * registered here then gets onChanged.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class NavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public final void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        this.observable.notifyChanged();
    }

    public abstract int getCount();

    /**
     * Every position defaults to a width factor of 1.0; subclasses override this to size pages per
     * position.
     */
    public float getPageWidth(Context context, int i) {
        return 1.0f;
    }

    public abstract TitleView createTitleView(Context context);

    public abstract PagerItem createItem(Context context, int i);
}
