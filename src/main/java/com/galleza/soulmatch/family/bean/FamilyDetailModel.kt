/*
 * Holds family detail data that Gson reads from the JSON keys named in the annotations, and
 * converts it into a FamilyModelEntity, flattening the creator and level info into owner and level
 * fields and copying the member list.
 */
package com.galleza.soulmatch.family.bean

import com.galleza.soulmatch.toEntity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FamilyDetailModel(
    @SerializedName("liveid")
    val fid: Int,
    @SerializedName("title")
    val name: String,
    @SerializedName("cover")
    val portrait: String,
    @SerializedName("slot")
    val slot: Int,
    @SerializedName("notice")
    val notice: String,
    @SerializedName("uid")
    val oUid: Int,
    @SerializedName("is_member")
    val isMember: Int,
    @SerializedName("weekly_rank")
    val weekRank: Int,//家族贡献周榜
    @SerializedName("all_rank")
    val allRank: Int,//家族贡献总榜
    @SerializedName("day_contribution")
    val dayContribution: Int,//今日贡献
    @SerializedName("week_contribution")
    val weekContribution: Int,//本周贡献
    @SerializedName("total_contribution")
    val totalContribution: Int,//累计贡献
    @SerializedName("creator")
    val creator: FamilyMember,
    @SerializedName("members")
    val members: List<FamilyMember>,
    @SerializedName("member_count")
    var membersCount: Int,
    @SerializedName("member_limit")
    val membersLimit: Int,
    @SerializedName("level_info")
    val levelInfo: FamilyLevelBean,
    @SerializedName("sign_in")
    val signIn: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("is_deleted")
    val delete: Int,
    @SerializedName("role")
    val role: Int
) : ProguardKeep {
    /**
     * Builds a fresh entity on each call and copies the rank, contribution, count and status
     * values unchanged.
     */
    fun toEntity(): FamilyModelEntity {
        return FamilyModelEntity().apply {
            fid = this@FamilyDetailModel.fid
            name = this@FamilyDetailModel.name
            portrait = this@FamilyDetailModel.portrait
            description = notice
            oUid = this@FamilyDetailModel.oUid
            oName = creator.nick
            oGender = creator.gender
            oPortrait = creator.portrait
            // Null frame URLs from the creator are stored as empty strings.
            oDyFrameUrl = (creator.dyFrameUrl ?: "")
            oStFrameUrl = (creator.stFrameUrl ?: "")
            oBirth = creator.birth
            mCount = membersCount
            mLimit = membersLimit
            rWeek = weekRank
            rTotal = allRank
            vDay = dayContribution
            vWeek = weekContribution
            vTotal = totalContribution
            flTotal = levelInfo.total
            fLevel = levelInfo.level
            flCurrentLevelMax = levelInfo.currentLevelMax

            run {
                // Each member entity is stamped with this family's fid, then duplicates by uid are
                // dropped, keeping the first one: uids 5, 7, 5 become 5, 7.
                val entityList = (this@FamilyDetailModel.members.map {
                    it.toEntity().apply {
                        fid = this@FamilyDetailModel.fid
                    }
                }).distinctBy { it.uid }
                // Appends to whatever the new entity's members list already holds rather than
                // replacing it.
                this@apply.members.addAll(entityList)
            }
            role = this@FamilyDetailModel.role
            isMember = this@FamilyDetailModel.isMember
            isSignIn = this@FamilyDetailModel.signIn
            status = this@FamilyDetailModel.status
        }
    }

}
