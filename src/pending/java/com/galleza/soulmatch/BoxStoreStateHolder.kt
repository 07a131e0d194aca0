/*
 * Keeps the current BoxStoreState, which starts from the given store at version 0.
 */
package com.galleza.soulmatch

import io.objectbox.BoxStore

class BoxStoreStateHolder(model: BoxStore) : StateHolder() {

    var versionedState = BoxStoreState(model)

    override fun getState(): VersionedState<BoxStore> {
        return versionedState
    }

    override fun setState(state: VersionedState<BoxStore>) {
        // Any other VersionedState type throws ClassCastException here.
        this.versionedState = (state as BoxStoreState)
    }
}
