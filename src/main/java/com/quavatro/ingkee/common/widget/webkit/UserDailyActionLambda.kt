package com.quavatro.ingkee.common.widget.webkit

/**
 * Lambda表达式，处理用户每日任务Action
 * 调用JavaScript接口返回用户每日任务信息
 */
internal fun userDailyActionLambda(webView: InKeWebView) = 
    {
        SoulmatchJavaScript.UserDailyResp().response(webView)
    }
