/*
 * Handles "diagnosis" pushes by uploading the files from LogPaths.getLogPaths() under the
 * logged-in uid. LogUploadCallback receives the result.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

class DiagnosisPushHandler : PushHandler("diagnosis")
{
    override fun deliver(model: PushModel): Boolean {
        AppLog.debug("\u6536\u5230\u635e\u53d6\u65e5\u5fd7\u7684\u63a8\u9001\u6d88\u606f==target_uid="+UserManager.getInstance().loginUid)
        val logUploader = LogUploader.getInstance()
        logUploader.upload(
            GlobalContext.getAppContext(),
            "soulMatch",
            UserManager.getInstance().loginUid.toString(),
            LogPaths.getLogPaths(),
            LogUploadCallback
        )

        // Returns true whatever upload does, since the outcome is handled by LogUploadCallback.
        return true
    }
}
