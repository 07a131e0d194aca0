/*
 * ViewModel factory whose create always throws IllegalStateException, so any ViewModel requested
 * through it fails.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel

class ConversationFragmentParentViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
