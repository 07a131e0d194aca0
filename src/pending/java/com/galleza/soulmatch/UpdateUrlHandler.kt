/*
 * Handles the string fetched for an app update. It either passes the string straight to an APK
 * download or parses it into an UpdateEntity and decides whether to prompt. Failures end in an
 * UpdateErrorReporter call and do not propagate.
 */
package com.galleza.soulmatch

import android.text.TextUtils
import com.galleza.common.appupdate.entity.UpdateEntity

class UpdateUrlHandler : BaseUpdateHandler() {
    override fun onUrlFetched(result: String, updateProxy: UpdateProxy) {
        try {
            // When isDownloaded() is true, the result goes to downloadApk unparsed, with an empty
            // callback object.
            if (updateProxy.isDownloaded()) {
                updateProxy.downloadApk(result, object : UpdateCallback {
                })
                return
            }
            val entity = updateProxy.parseUpdateEntity(result)
            handleEntity(entity, result, updateProxy)
        } catch (e: Exception) {
            e.printStackTrace()
            UpdateErrorReporter.reportErrorWithMessage(2006, e.message)
        }
    }

    companion object {
        @Throws(Exception::class)
        fun handleEntity(
            entity: UpdateEntity?,
            result: String,
            updateProxy: UpdateProxy
        ) {
            if (entity != null) {
                if (entity.isHasUpdate) {
                    // The skip check runs first, so a skipped version reports 2007 even when
                    // apkCacheDir is empty.
                    if (VersionChecker.shouldSkip(updateProxy.getContext(), entity.versionName)) {
                        UpdateErrorReporter.reportError(2007)
                    } else if (TextUtils.isEmpty(entity.apkCacheDir)) {
                        UpdateErrorReporter.reportError(2008)
                    } else {
                        updateProxy.promptUpdate(entity, updateProxy)
                    }
                } else {
                    // Without an update the entity is still handed on, as non-silent
                    entity.setIsSilent(false)
                    updateProxy.promptUpdate(entity, updateProxy)
                }
            } else {
                UpdateErrorReporter.reportErrorWithMessage(2006, "json:$result")
            }
        }
    }
}
