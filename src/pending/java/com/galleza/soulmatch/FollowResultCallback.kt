/*
 * Reacts to a follow result: null or false leaves the screen unchanged. True disables the title
 * follow button, switches its text to the followed label and has the activity's adapter update the
 * follow state for the post author's uid.
 */
package com.galleza.soulmatch

import android.widget.TextView

internal class FollowResultCallback(
    private val activity: TimelinePostActivity
) : ResultHandler<Boolean?> {
    override fun onResult(value: Boolean?) {
        onFollowResult(value)
    }

    fun onFollowResult(isSuccess: Boolean?) {
        if (isSuccess == null || !isSuccess) return
        val userFollow = activity.findViewById<TextView>(R.id.title_user_follow)
        userFollow.isEnabled = false
        activity.findViewById<TextView>(R.id.title_user_follow).setText(R.string.user_followed)
        activity.adapter.updateFollowState(TimelinePostActivity.getPostBean(activity).uid)
    }
}
