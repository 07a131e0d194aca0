package com.galleza.soulmatch;

/**
 * Single-method interface that hands out a ModelStore.
 */
public interface ViewModelStoreProvider {
    ModelStore getViewModelStore();
}
