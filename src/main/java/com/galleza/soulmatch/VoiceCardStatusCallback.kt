/*
 * Handles the medal response for one user. On success it finds that user's entry and opens the
 * profile if they have a voice card, otherwise the card creation screen. Null, failed, empty or
 * unmatched responses do nothing.
 */
package com.galleza.soulmatch

import android.content.Context

import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.network.http.response.HttpResult

import rx.functions.Action1

internal class VoiceCardStatusCallback(private val userId: Int, private val context: Context) : Action1<Any?> {
    override fun call(data: Any?) {
        // At runtime the cast checks only HttpResult, not its type argument. Any other non-null
        // object throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        handleResponse(data as HttpResult<UserMedalList>?)
    }

    fun handleResponse(response: HttpResult<UserMedalList>?) {
        if (response == null) return
        if (!response.isSuccess()) return
        val data = response.data
        val list = data?.list
        if (list.isNullOrEmpty()) return
        val userCard = list.firstOrNull { it.userId == userId } ?: return
        if (userCard.hasCard) {
            UserInfoActivity.Builder(context, userId).start()
        } else {
            VoiceCardCreateActivity.Builder(context).start()
        }
    }
}
