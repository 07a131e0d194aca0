/*
 * Response with users under user_list and extended entries under extend_user_list; a missing key
 * leaves an empty list, not null.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class ApiUserAppointmentUserListBean(
    @SerializedName("user_list")
    val userList: List<UserModel> = emptyList(),
    @SerializedName("extend_user_list")
    val extendUserList: List<ExtendUserBean> = emptyList()
) : ProguardKeep
