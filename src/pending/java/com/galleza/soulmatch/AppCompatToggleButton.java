/*
 * Adapter base that creates the item for each position once, keeps it in a SparseArray, and reuses
 * it later. Subclasses supply createItem, and prepareItem runs on every instantiation. destroyItem
 * only delegates to setItem, and nothing here removes cached items.
 */
package com.galleza.soulmatch;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class AppCompatToggleButton extends ItemAdapter {
    private SparseArray<Object> cache = new SparseArray<>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object obj = cache.get(position);
        if (obj == null) {
            obj = createItem(container, position);
            cache.put(position, obj);
        }
        // Runs for cached and new items alike, so setup needed on every display belongs here
        // rather than in createItem.
        prepareItem(container, obj, position);
        return obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        setItem(container, position, object);
    }

    protected abstract Object createItem(ViewGroup container, int position);

    protected abstract void setItem(ViewGroup container, int position, Object object);

    protected abstract void prepareItem(ViewGroup container, Object itemView, int position);
}
