/*
 * Follows the link-match action step for step except that startLinkMatch gets 2: the bundle with
 * REQUEST_CODE 1000 and INDEX 0 is posted first, and nothing starts without a current fragment
 * activity.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.getCurrentFragmentActivity
import com.galleza.soulmatch.MatchManager

/**
 * Lambda表达式，用于处理视频连线匹配Action
 * 启动视频连线匹配流程
 */
internal suspend fun videoLinkMatchActionLambda() {
    // 发送Activity Result事件
    val activityResultEvent = RouterComponent.bundleHolder
    val requestData = android.os.Bundle()
    requestData.putInt("REQUEST_CODE", 1000)
    requestData.putInt("INDEX", 0)
    
    activityResultEvent.postValue(requestData)
    
    // 启动视频连线匹配
    getCurrentFragmentActivity()?.let { activity ->
        MatchManager
            .startLinkMatch(activity, 2)
    }
}
