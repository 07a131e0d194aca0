package com.galleza.soulmatch

data class H5InviteData(
    val type: Int,
    val simpleFamily: com.galleza.soulmatch.family.http.SimpleFamily? = null,
    val userModel: com.quavatro.ingkee.common.plugin.model.UserModel? = null,
    var enable: Boolean = true,
) {
    /**
     * True only when type is exactly 1.
     */
    val isSingleType get() = 1 == type

}
