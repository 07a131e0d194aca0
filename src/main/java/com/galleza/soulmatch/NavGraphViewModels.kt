/*
 * Supplies the back-stack entry, factory and store that are needed to scope ViewModels to a
 * navigation graph, each as a Function0 that is invoked on demand. The back-stack entry is held as
 * a Lazy, so the graph is looked up only when the factory or store is first requested.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphViewModels

class NavBackStackEntryProvider(
    private val fragment: Fragment,
    private val navGraphId: Int
) : Function0<NavBackStackEntry> {
    override operator fun invoke(): NavBackStackEntry {
        // getBackStackEntry throws if navGraphId is not on the current back stack, so this must be
        // invoked only while that graph is active.
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}

class DefaultFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>
) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        // An explicit factoryProducer takes priority. Only when it is null does this read
        // backStackEntry.value, which forces the lazy lookup.
        return factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory
    }
}

class NavBackStackEntryViewModelStoreProvider(
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        // The store belongs to the back-stack entry, so ViewModels in it last while that graph
        // stays on the back stack.
        return backStackEntry.value.viewModelStore
    }
}
