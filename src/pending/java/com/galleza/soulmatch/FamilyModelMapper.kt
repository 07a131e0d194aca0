package com.galleza.soulmatch

import com.galleza.soulmatch.discover.SimpleUser
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.repository.entity.FamilyModelEntity

/**
 * The eighth argument is always 0; the leader uid comes from getOUid().
 */
fun FamilyModelEntity.toSimpleFamily() = SimpleFamily(
        getFamilyId(), getOUid(),
        getFamilyName(),getPortrait(), getDescription(), getLevel(), getMCount(), 0, getRank(), getMaxCount(), getStatus(),
        leader = SimpleUser(getOUid(), getLeaderNick(), getPortrait(), getLeaderGender(), getLeaderLevel()))
