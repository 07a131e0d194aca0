/*
 * Provider lambda that builds a new ConversationFragmentParentViewModelFactory on each call.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModelProvider


internal object ConversationFragmentParentViewModel2 : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ConversationFragmentParentViewModelFactory()
}
