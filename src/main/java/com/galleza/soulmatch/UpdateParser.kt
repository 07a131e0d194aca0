package com.galleza.soulmatch

import com.galleza.common.appupdate.entity.UpdateEntity

/**
 * Turns the update API's answer into an UpdateEntity.
 */
interface UpdateParser {
    fun parse(httpResponse: String?): UpdateEntity

    fun isEnabled(): Boolean

    fun onEvent(key: String?, updateEvent: UpdateEvent?)
}
