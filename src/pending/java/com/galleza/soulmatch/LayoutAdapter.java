/*
 * Base for adapters that report an item count, build a layout per index and make a drawable.
 * Observers registered here hear notifyChanged, which subclasses call after changing their data.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class LayoutAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public final void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Notifies observers that the data set has changed.
     */
    public final void notifyChanged() {
        observable.notifyChanged();
    }

    public abstract int getCount();

    public abstract AlertDialogLayout createLayout(Context context, int index);

    public abstract ItemContent createDrawable(Context context);

    /**
     * Default scale of 1 for every index; subclasses override this to size items differently.
     */
    public float getScale(Context context, int index) {
        return 1;
    }
}
