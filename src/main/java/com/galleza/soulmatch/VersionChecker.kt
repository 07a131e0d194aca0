package com.galleza.soulmatch

import com.galleza.soulmatch.update.entity.UpdateData

/**
 * Version rules of the update check.
 */
object VersionChecker {

    /**
     * The update API compares the client version the request carries with the newest one and
     * answers isLastest; anything but the newest has a new version.
     */
    fun hasNewVersion(data: UpdateData): Boolean = !data.isLatest
}
