package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Body of api/user/nick_check: the nick the user wants.
 */
class ApiUserNickCheckParam(@SerializedName("nick") val nick: String) : ProguardKeep
