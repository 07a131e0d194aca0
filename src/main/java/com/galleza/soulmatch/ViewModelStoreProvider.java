package com.galleza.soulmatch;

import androidx.lifecycle.ViewModelStore;

/**
 * Single-method interface that hands out a ViewModelStore.
 */
public interface ViewModelStoreProvider {
    ViewModelStore getViewModelStore();
}
