/*
 * Response with two user lists, users and user_list, plus a need_pop flag read through needPop().
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class ApiUserFateListBean(
    @SerializedName("need_pop")
    val needPop: Int,
    @SerializedName("users")
    val users: List<UserModel>,
    @SerializedName("user_list")
    val userList: List<UserModel>
) : ProguardKeep {

    /**
     * True only for exactly 1; 0 or any other value means no pop.
     */
    fun needPop(): Boolean {
        return needPop == 1
    }
}
