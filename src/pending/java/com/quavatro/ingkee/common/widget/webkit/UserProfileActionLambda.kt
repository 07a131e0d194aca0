package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.DebugLogger

/**
 * Lambda表达式，处理用户资料Action
 * 调用JavaScript接口返回用户资料信息
 */
internal fun userProfileActionLambda(webView: InKeWebView) = 
    { _: Int, _: android.os.Bundle ->
        DebugLogger.debug(formatLogMessage("profile response"))
        SoulmatchJavaScript.UserProfileResp().response(webView)
    }
