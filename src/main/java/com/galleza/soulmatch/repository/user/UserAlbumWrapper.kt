package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserPhotoEntity

@ReflectionKeep
open class UserAlbumWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val album: List<UserPhotoEntity>
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = album.hashCode()

    // An error or refresh state never counts as equal
    override fun equals(other: Any?): Boolean {
        // Only the other wrapper's state is checked. Lists are compared with
        // BaseEntity2.containsSameElements, not List.equals.
        if (other !is UserAlbumWrapper) return false
        return !other.isError
                && !other.isRefresh
                && BaseEntity2.containsSameElements(album, other.album)
    }
}
