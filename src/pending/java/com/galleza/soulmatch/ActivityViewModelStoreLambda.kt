/*
 * When invoked, returns the host activity's ViewModelStore; requireActivity throws if the fragment
 * is detached.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment

class ActivityViewModelStoreLambda(private val fragment: Fragment) : () -> setChangingConfigurations {
    override fun invoke(): setChangingConfigurations = fragment.requireActivity().viewModelStore
}
