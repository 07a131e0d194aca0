/*
 * Exposes the activity's default ViewModel factory as a function. The factory is read anew on each
 * invoke rather than cached.
 */
package com.galleza.soulmatch.link

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider1(val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
