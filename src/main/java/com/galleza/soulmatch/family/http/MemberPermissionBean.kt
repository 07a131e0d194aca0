/*
 * A member's permission state from the server: the user id, the role and the is_forbidden flag,
 * all as plain ints.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class MemberPermissionBean(
    @SerializedName("uid")
    val userId: Int,

    @SerializedName("role")
    val role: Int,

    @SerializedName("is_forbidden")
    val isForbidden: Int
) : ProguardKeep
