package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserModelEntity

/**
 * The one-line profile text of a discover row, built from a stored user the same way
 * UserRecommendBean.details builds it from a list item: age, then job, then income when gender is
 * 1 or height otherwise, joined with "｜"; blank parts and their separators are skipped.
 */
object UserInfoFormatter {

    fun format(user: UserModelEntity): String {
        val builder = StringBuilder("${user.age()}岁")
        if (user.job.isNotBlank()) {
            builder.append("｜").append(user.job)
        }
        val last = if (user.gender == 1) user.incoming else user.height
        if (last.isNotBlank()) {
            builder.append("｜").append(last)
        }
        return builder.toString()
    }
}
