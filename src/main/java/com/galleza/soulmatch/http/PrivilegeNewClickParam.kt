/*
 * Request body that names one privilege, sent through Gson as privilege_id and privilege_type.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PrivilegeNewClickParam(
    @SerializedName("privilege_id")
    val privilegeId: Int,
    @SerializedName("privilege_type")
    val privilegeType: Int
): ProguardKeep
