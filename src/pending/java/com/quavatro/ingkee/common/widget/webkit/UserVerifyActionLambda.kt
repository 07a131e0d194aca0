package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.DebugLogger

/**
 * Lambda表达式，处理用户验证Action
 * 调用JavaScript接口返回用户验证信息
 */
internal fun userVerifyActionLambda(webView: InKeWebView) = 
    { _: Int, _: android.os.Bundle ->
        DebugLogger.debug(formatLogMessage("verify response"))
        SoulmatchJavaScript.UserVerifyResp().response(webView)
    }
