/*
 * When invoked, returns the host activity's default ViewModel factory, so the fragment must be
 * attached by then.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment

class ActivityViewModelFactoryLambda(private val fragment: Fragment) : () -> setAutoMirrored.XI_2 {
    override fun invoke(): setAutoMirrored.XI_2 = fragment.requireActivity().defaultViewModelProviderFactory
}
