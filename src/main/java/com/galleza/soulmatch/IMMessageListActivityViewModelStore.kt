/*
 * Acts as a () -> ViewModelStore that reads the wrapped activity's viewModelStore at each
 * invoke(), not at construction.
 */
package com.galleza.soulmatch

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class IMMessageListActivityViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
