/*
 * Describes one user photo parsed from JSON, with status filled from the state key, and converts
 * it into the local UserPhotoEntity.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PhotoBean(
    @SerializedName("url")
    var url: String,
    @SerializedName("state")
    var status: Int,
    @SerializedName("pos")
    var pos: Int,
    @SerializedName("key")
    var key: String
) : ProguardKeep {

    /**
     * Builds a fresh entity on each call and copies url, status, pos and key into it one by one.
     */
    fun toEntity(): UserPhotoEntity {
        val entity = UserPhotoEntity()
        entity.url = url
        entity.status = status
        entity.pos = pos
        entity.key = key
        return entity
    }
}
