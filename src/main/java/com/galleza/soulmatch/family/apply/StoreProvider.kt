/*
 * Returns the activity's ViewModelStore on each invoke, so the store is read when called, not when
 * constructed.
 */
package com.galleza.soulmatch.family.apply

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
