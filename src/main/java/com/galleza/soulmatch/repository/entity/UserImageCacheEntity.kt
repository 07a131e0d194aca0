package com.galleza.soulmatch.repository.entity

import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

/**
 * One cached upload of a local image: the local path, its size and the url it went up to,
 * kept per logged-in uid (fields as UserImageCacheEntity_ and its cursor read them).
 */
@Entity
class UserImageCacheEntity : BaseEntity2() {
    var path: String = ""
    var width: Int = 0
    var height: Int = 0
    var url: String = ""

    /**
     * One row per user and local path, matching the (uid, path) lookups of ImageCacheManager.
     */
    override fun providerUnique(): String = "$uid:$path"
}
