package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.discover.SimpleUser
import com.galleza.soulmatch.equalsNullSafe
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class SimpleFamily(
    @SerializedName("liveid") val fid: Int,
    @SerializedName("uid") val uid: Int,
    @SerializedName("title") val name: String,
    @SerializedName("cover") val portrait: String,
    @SerializedName("notice") val description: String,
    @SerializedName("status") var status: Int,
    @SerializedName("member_count") val members: Int,
    @SerializedName("contribution") val contribution: Int,
    @SerializedName("day_contribution") val dayContribution: Int,
    @SerializedName("week_contribution") val weekContribution: Int,
    @SerializedName("total_contribution") val totalContribution: Int,
    @SerializedName("creator") val creator: SimpleUser
) : ProguardKeep {
    // uid is not part of equality
    override fun hashCode(): Int {
        // Mixes exactly the fields equals compares, so equal families hash alike. Int overflow
        // simply wraps, which is harmless for a hash.
        return (((((((((fid * 31 + name.hashCode()) * 31 + portrait.hashCode()) * 31 + description.hashCode()) * 31 +
                status) * 31 + members) * 31 + contribution) * 31 + dayContribution) * 31 + weekContribution) * 31 +
                totalContribution) * 31 + creator.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SimpleFamily) {
            return false
        }
        return other.fid == this.fid &&
                other.name == this.name &&
                other.portrait == this.portrait &&
                other.description == this.description &&
                other.members == this.members &&
                other.status == this.status &&
                other.contribution == this.contribution &&
                other.dayContribution == this.dayContribution &&
                other.weekContribution == this.weekContribution &&
                other.totalContribution == this.totalContribution &&
                other.creator.equalsNullSafe(this.creator)
    }

    companion object {
        /**
         * Shared placeholder built from zero numbers, empty strings and a default SimpleUser. Any
         * family with the same values compares equal to it.
         */
        val EMPTY = SimpleFamily(0, 0, "", "", "",
            0, 0, 0, 0,
            0, 0, SimpleUser())
    }
}
