/*
 * Gives a ViewModelProvider.Factory that ignores the requested class and builds a new
 * GroupChatViewModel on every create call, cast unchecked to T.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.GroupChatViewModel

object GroupChatViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return GroupChatViewModel() as T
            }
        }
    }
}
