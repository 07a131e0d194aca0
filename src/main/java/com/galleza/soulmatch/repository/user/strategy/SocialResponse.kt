/*
 * Holds mutual, follower and following counts, read from num_ prefixed keys through
 * SerializedName; each is zero by default.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.BaseModel

class SocialResponse(
    @SerializedName("num_mutuals") val numMutual: Int = 0,
    @SerializedName("num_followers") val numFollower: Int = 0,
    @SerializedName("num_followings") val numFollowing: Int = 0
) : BaseModel()
