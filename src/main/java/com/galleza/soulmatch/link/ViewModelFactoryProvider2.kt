package com.galleza.soulmatch.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the activity's defaultViewModelProviderFactory through invoke, fetching it from the
 * activity at every call.
 */
class ViewModelFactoryProvider2(val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
