/*
 * An Rx Action1 that hands each emitted list to GallerySelectionCache by reference. owner must be
 * set before call runs, because a null owner throws a NullPointerException inside
 * assignSelectedItems.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem;

import java.util.List;

import rx.functions.Action1;

class SelectionCallback implements Action1<List<GalleryMediaItem>> {

    GallerySelectionCache owner;

    @Override
    public void call(List<GalleryMediaItem> galleryMediaItems) {
        applySelection(galleryMediaItems);
    }

    public void applySelection(List<GalleryMediaItem> items){
        GallerySelectionCache.assignSelectedItems(owner, items);
    }
}
