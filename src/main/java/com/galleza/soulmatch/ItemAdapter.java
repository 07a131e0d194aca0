package com.galleza.soulmatch;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter contract for a list-style view: item count, a view per position, and observers to tell
 * of data changes.
 */
public interface ItemAdapter {
    /**
     * @return Count of items.
     */
    int getCount();
    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data set.
     * @param convertView the old view to reuse, if possible.
     * @param parent      the parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getView(int position, View convertView, ViewGroup parent);
    /**
     * Register an observer with this adapter.
     *
     * @param observer the object that gets notified.
     */
    void registerObserver(DataSetObserver observer);
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterObserver(DataSetObserver observer);

    /**
     * Takes no position, so the drop-down view cannot be built for one particular item.
     */
    View getDropDownView(View contentView, ViewGroup parent);
}
