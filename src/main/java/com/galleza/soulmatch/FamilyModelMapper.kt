package com.galleza.soulmatch

import com.galleza.soulmatch.discover.SimpleUser
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.repository.entity.FamilyModelEntity

/**
 * The eighth argument (contribution) is always 0; the creator is built from the o* fields.
 */
fun FamilyModelEntity.toSimpleFamily() = SimpleFamily(
        fid, oUid,
        name, portrait, description, status, mCount, 0, vDay, vWeek, vTotal,
        creator = SimpleUser(oUid, oName, oPortrait, oGender, oBirth))
