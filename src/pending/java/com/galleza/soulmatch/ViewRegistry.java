/*
 * Groups four final view containers, one being a SparseArray keyed by int; the fields cannot be
 * reassigned, but their contents can change.
 */
package com.galleza.soulmatch;

import android.util.SparseArray;
import android.view.View;

public class ViewRegistry {
     public final StringObjectMap<View, ViewValues> headerIcons = new StringObjectMap<>();
     public final SparseArray<View> viewsById = new SparseArray<>();
     public final IndexedArray<View> viewSet = new IndexedArray<>();
     public final StringObjectMap<String, View> viewsByName = new StringObjectMap<>();
}
