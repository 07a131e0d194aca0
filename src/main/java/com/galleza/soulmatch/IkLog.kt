package com.galleza.soulmatch

import android.content.Context
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager

/**
 * Log upload by shaking the phone, for the screen that attaches it: a shake offers to zip the
 * app's log folder and upload it under directory and uid (see IKLogUploadManager).
 */
class IkLog private constructor() {

    /**
     * version names the app version the logs come from; it goes into the log before upload.
     */
    fun attach(context: Context, directory: String, uid: String, version: String?, themeId: Int) {
        AppLog.infoWithTag("IkLog", "log upload attached, uid $uid, version $version")
        IKLogUploadManager.getInstance().listenForShake(context, directory, uid, arrayListOf(StoragePaths.getLogDir()), themeId)
    }

    fun detach() {
        IKLogUploadManager.getInstance().stopListenForShake()
    }

    companion object {
        private val instance = IkLog()

        @JvmStatic
        fun getInstance(): IkLog = instance
    }
}
