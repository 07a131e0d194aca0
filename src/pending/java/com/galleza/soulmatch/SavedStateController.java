/*
 * Pairs a SavedStateHost with its own SavedStateStore and forwards restore and save bundles to
 * that store. Restore must run while the host's lifecycle is still INITIALIZED and registers the
 * androidx Recreator observer before restoring. Instances are made only through create.
 */
package com.galleza.soulmatch;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateController {
    private final SavedStateHost owner;
    private final SavedStateStore controller;

    private SavedStateController(SavedStateHost owner) {
        this.owner = owner;
        this.controller = new SavedStateStore();
    }

    public SavedStateStore getSavedStateRegistry() {
        return controller;
    }

    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Calling after the lifecycle has moved on, for example to CREATED, throws instead of
        // restoring.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        // The observer is added before the store restores, so it is attached from the host's first
        // lifecycle event.
        lifecycle.addObserver(new androidx.savedstate.Recreator(owner));
        controller.restore(lifecycle, savedState);
    }

    public void performSave(Bundle outBundle) {
        controller.save(outBundle);
    }

    public static SavedStateController create(SavedStateHost owner) {
        return new SavedStateController(owner);
    }
}
