/*
 * Returns the activity's ViewModelStore on each invoke, for callers expecting a store-producing
 * function.
 */
package com.galleza.soulmatch.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider1(val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
