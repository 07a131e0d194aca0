/*
 * Supplies a factory that builds a new FamilyGroupChatViewModel on every create call and casts it
 * to the requested class, so it should only be asked for that type.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.FamilyGroupChatViewModel

object FamilyGroupChatViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FamilyGroupChatViewModel() as T
        }
    }
}
