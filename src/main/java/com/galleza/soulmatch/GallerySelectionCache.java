/*
 * Holds one process-wide list of selected gallery items behind a lazily created singleton. The
 * list arrives either by reference through assignSelectedItems, which SelectionCallback uses, or
 * by copying through updateSelectedItems. resetSelection clears the items' flags and hands back
 * the live list, and release drops everything.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GallerySelectionCache {

    private List<GalleryMediaItem> selectedItems;

    private Subscription subscription;

    /**
     * Stores the caller's list object itself, so later updateSelectedItems or release calls clear
     * that same object.
     */
    static List assignSelectedItems(GallerySelectionCache owner, List list) {
        owner.selectedItems = list;
        return list;
    }

    private GallerySelectionCache() {
    }

    public static final GallerySelectionCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the stored list, not a copy, and returns null before any assignment or after
     * release.
     */
    public List<GalleryMediaItem> resetSelection(boolean needReset) {
        if (needReset && !CollectionUtils.isNullOrEmpty(selectedItems)) {
            for (GalleryMediaItem item : selectedItems) {
                if (item == null) continue;
                item.isSelected = false;
                item.disable = false;
            }
        }
        return selectedItems;
    }

    public void updateSelectedItems(List<GalleryMediaItem> items) {
        // Null or empty input is ignored, so this method cannot empty the selection; the identity
        // check stops clear from wiping the source before addAll reads it.
        if (CollectionUtils.isNullOrEmpty(items)) return;
        if (items == selectedItems) return;
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        selectedItems.addAll(items);
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
    }

    /**
     * The holder class is loaded, and INSTANCE is created, on the first getInstance call.
     */
    static class SingletonHolder {
        private static final GallerySelectionCache INSTANCE = new GallerySelectionCache();
    }
}
