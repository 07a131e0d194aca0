/*
 * Supplies the activity's default ViewModel factory as a zero-argument function, read only when
 * invoked.
 */
package com.galleza.soulmatch.family.apply

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
