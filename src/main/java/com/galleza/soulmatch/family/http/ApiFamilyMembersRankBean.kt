/*
 * Member ranking of a family: the total number of members, and the ranked members read from the
 * rank key.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiFamilyMembersRankBean(
    /**
     *  成员总人数
     */
    @SerializedName("total")
    val total: Int,

    /**
     *  用户排行信息
     */
    @SerializedName("rank")
    val rank: List<FamilyMember>
) : ProguardKeep
