/*
 * Response listing a group's people by rank: one creator, plus lists of members, elders and
 * deputies, with hasMore carried as an integer flag.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupMembersBean(
        @SerializedName("creator")  val creator: FamilyMember,
        @SerializedName("members")  val members:List<FamilyMember>,
        @SerializedName("elders")   val elders:List<FamilyMember>,
        @SerializedName("deputies") val deputies:List<FamilyMember>,
        @SerializedName("has_more") val hasMore:Int
):ProguardKeep{
    /**
     * Returns true only when the has_more value is exactly 1.
     */
    fun hasMore():Boolean{
        return hasMore == 1
    }
}
