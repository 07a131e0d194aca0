/*
 * Converts a CavalierBean into a new UserCavalierEntity, copying the nested user's id into
 * targetId plus its profile fields, then the bean's value and point.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.CavalierBean
import com.galleza.soulmatch.repository.entity.UserCavalierEntity

fun CavalierBean.toEntity(): UserCavalierEntity {
    val entity = UserCavalierEntity()
    user.run {
        entity.targetId = id
        entity.nick = nick
        entity.portrait = portrait
        entity.gender = gender
        entity.birth = birth
        entity.description = description
    }
    entity.value = value
    entity.point = point
    return entity
}
