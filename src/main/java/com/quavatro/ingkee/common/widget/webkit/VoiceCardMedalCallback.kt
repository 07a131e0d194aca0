/*
 * Handles a medal-list HTTP result as an Rx callback: for the entry whose userId matches the
 * target user, it opens that user's profile when hasCard is set, else the voice-card creation
 * screen. A null or failed result, a missing or empty list, or no matching entry opens nothing.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.quavatro.ingkee.network.http.response.HttpResult

import android.app.Activity
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserMedalBean
import com.galleza.soulmatch.UserMedalList
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import rx.functions.Action1

/**
 * 语音卡勋章回调处理
 */
internal class VoiceCardMedalCallback(
    private val targetUserId: Int,
    private val activity: Activity
) : Action1<HttpResult<UserMedalList>?> {

    override fun call(t: HttpResult<UserMedalList>?) {
        handleMedalListResponse(t)
    }

    private fun handleMedalListResponse(msg: HttpResult<UserMedalList>?) {
        if (msg == null || !msg.isSuccess()) {
            return
        }

        val medalList = msg.data?.list
        if (medalList.isNullOrEmpty()) {
            return
        }

        // find returns the first match, so duplicate entries for one user use the earliest.
        val medalInfo = medalList.find { it.userId == targetUserId }
        if (medalInfo != null) {
            if (medalInfo.hasCard) {
                // 已有语音卡，进入个人资料页
                UserInfoActivity.Builder(activity, targetUserId).start()
            } else {
                // 没有语音卡，进入创建页面
                VoiceCardCreateActivity.Builder(activity).start()
            }
        }
    }
}
