/*
 * One page of member search results: the total count, the start position given by the server, and
 * the matching members.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiFamilyMemberSearchBean(
    val total: Int,
    val start: Int,
    @SerializedName("members")
    val list: List<FamilyMember> = emptyList()
) : ProguardKeep
