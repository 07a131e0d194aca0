package com.galleza.soulmatch

import com.galleza.soulmatch.model.GroupGiftConfigViewModel

internal object FamilyGroupChatActivityGiftConfigViewModel : setAutoMirrored.XI_2{
    /**
     * The factory ignores modelClass and always returns GroupGiftConfigViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T = GroupGiftConfigViewModel() as T

}
