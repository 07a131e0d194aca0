/*
 * Handles the "card_like" pass-through push by logging that it arrived, with the logged-in uid,
 * and reporting it as delivered.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * Description:透传消息 给自己或者给其他人喜欢了
 */
class CardLikePushHandler : PushHandler("card_like") {
    override fun deliver(model: PushModel): Boolean {
        AppLog.debugWithTag("收到卡片喜欢的推送消息==%s", "push to " + UserManager.ins().loginUid)
        return true
    }
}
