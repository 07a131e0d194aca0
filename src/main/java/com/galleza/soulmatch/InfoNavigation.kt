package com.galleza.soulmatch

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The user-info editor's navigation actions from UserInfoEditFragment, each carrying the
 * arguments its destination reads.
 */
object InfoNavigation {

    private class InfoDirections(private val actionId: Int, private val arguments: Bundle) : NavDirections {
        override fun getActionId(): Int = actionId

        override fun getArguments(): Bundle = arguments
    }

    /**
     * To UserInfoEditTextFragment: the field key, its title, the longest text and the line count.
     */
    fun textInfo(key: String, title: String, maxLength: Int, lines: Int): NavDirections =
        InfoDirections(R.id.action_userInfoEdit_to_textInfo, Bundle().apply {
            putString(UserInfoEditTextFragment.ARGUMENT_KEY_KEY, key)
            putString(UserInfoEditTextFragment.ARGUMENT_KEY_TITLE, title)
            putInt(UserInfoEditTextFragment.ARGUMENT_KEY_MAX_LENGTH, maxLength)
            putInt(UserInfoEditTextFragment.ARGUMENT_KEY_LINE, lines)
        })

    /**
     * To UserInfoEditBirthFragment, which reads the field key.
     */
    fun birthInfo(key: String): NavDirections =
        InfoDirections(R.id.action_userInfoEdit_to_birthInfo, Bundle().apply { putString("key", key) })

    /**
     * To UserAlbumFragment.
     */
    fun albumInfo(): NavDirections = InfoDirections(R.id.action_userInfoEdit_to_albumInfo, Bundle())
}
