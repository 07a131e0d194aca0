/*
 * Posts a bundle with REQUEST_CODE 1000 and INDEX 0 through the router's bundle holder, then calls
 * startLinkMatch with 1 on the current fragment activity; with no current activity only the post
 * happens.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.getCurrentFragmentActivity
import com.galleza.soulmatch.MatchManager

/**
 * 连线匹配Action的Lambda表达式实现
 * 启动连线匹配流程
 */
internal suspend fun linkMatchActionLambda() {
    // 发送Activity Result事件
    val activityResultEvent = RouterComponent.bundleHolder
    val requestData = android.os.Bundle()
    requestData.putInt("REQUEST_CODE", 1000)
    requestData.putInt("INDEX", 0)
    
    activityResultEvent.postValue(requestData)
    
    // 启动连线匹配
    getCurrentFragmentActivity()?.let { activity ->
        MatchManager
            .startLinkMatch(activity, 1)
    }
}
