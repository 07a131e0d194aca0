/*
 * Maps a chat-group check response to a SimpleFamily. It falls back to SimpleFamily.empty() unless
 * both family and creator are present.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.SimpleFamily

/**
 * <pre>
 * @description:
 *     提供{@link ApiChatGroupCheckBean}到{@link SimpleFamily}的转化
 *
 * </pre>
 */
fun ApiChatGroupCheckBean.toFamilyModel() : SimpleFamily {
    // A missing family or creator gives the empty model instead of a partly filled one.
    if (this.family == null) return SimpleFamily.empty()
    if (this.creator == null) return SimpleFamily.empty()
    // applyState is fixed at 1 and reqCount at 0 rather than taken from the bean. The day, week
    // and total contributions are renamed.
    return SimpleFamily(
        familyId = this.family.fid,
        uid = this.family.uid,
        name = this.family.name,
        portrait = this.family.portrait,
        desc = this.family.description,
        applyState = 1,
        num = this.members,
        reqCount = 0,
        dailyContribution = this.dayContribution,
        weeklyContribution = this.weekContribution,
        total = this.totalContribution,
        creator = this.creator,
    )
}
