package com.galleza.soulmatch

import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.SimpleFamily

/**
 * The user's family from the my_family reply: the family record with the member count,
 * contributions and creator that the reply gives beside it (the record's own creator when the
 * reply has none). No family gives [SimpleFamily.EMPTY]'s values.
 */
fun ApiChatGroupCheckBean.toSimpleFamily(): SimpleFamily {
    val base = family ?: SimpleFamily.EMPTY
    return SimpleFamily(
        base.fid, base.uid, base.name, base.portrait, base.description, base.status,
        members, base.contribution, dayContribution, weekContribution, totalContribution,
        creator ?: base.creator
    )
}
