/*
 * Builds a new repository entity from a family member by copying each field across one to one;
 * only the two frame URLs are changed, becoming empty strings when absent.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity

fun FamilyMember.toEntity(): FamilyMemberEntity {
    val member = this
    return FamilyMemberEntity().apply {
        uid = member.userId
        nick = member.nick
        gender = member.gender
        portrait = member.portrait
        dyFrameUrl = member.dyFrameUrl.orEmpty()
        stFrameUrl = member.stFrameUrl.orEmpty()
        birth = member.birth
        authentication = member.authentication
        contribution = member.contribution
        isCreator = member.isCreator
        role = member.role
    }
}
