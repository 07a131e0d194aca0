/*
 * Receives the finished log upload's URL, logs it, and reports a usable URL through
 * LogReportModel. Reporting errors go to a DefaultSubscriber.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.network.http.DefaultSubscriber

/**
 * <pre>
 * @description:
 *     日志上传完成的回调
 *
 * </pre>
 */
object LogUploadCallback : LogUploader.UploadCallback {

    override fun onUploaded(url: String?) {
        AppLog.debug("\u635e\u53d6\u65e5\u5fd7\u4e0a\u4f20\u6210\u529f\uff0c\u5730\u5740=="+url)

        // A null, empty or whitespace-only URL ends here without being reported.
        if(url.isNullOrBlank()){
            return

        }
        LogReportModel().uploadLogURL(url).subscribe(DefaultSubscriber("发送机器人消息错误"))

    }
}
