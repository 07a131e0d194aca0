package com.galleza.soulmatch

import com.galleza.common.appupdate.entity.UpdateEntity

/**
 * Downloads (and installs) the package of an update.
 */
interface UpdateHandler {
    fun startUpdate(updateEntity: UpdateEntity, callback: DownloadCallback?)
}
