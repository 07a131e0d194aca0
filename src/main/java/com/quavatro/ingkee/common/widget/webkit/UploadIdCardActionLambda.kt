package com.quavatro.ingkee.common.widget.webkit

/**
 * Lambda表达式，处理上传身份证Action
 * 调用JavaScript接口返回上传结果
 */
internal fun uploadIdCardActionLambda(webView: InKeWebView) = 
    { _: Int, _: android.os.Bundle ->
        SoulmatchJavaScript.UploadIdCardResp().response(webView)
    }
