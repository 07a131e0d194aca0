package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Uses the host activity's factory, and throws while the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
