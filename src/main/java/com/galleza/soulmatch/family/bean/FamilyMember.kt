/*
 * Holds one family member decoded by Gson from the JSON keys in the annotations, passes it between
 * Android components as a Parcelable, and converts it to a UserModel. writeToParcel and
 * CREATOR.createFromParcel must agree value by value. Both handle the thirteen constructor values
 * in constructor order, so adding, removing or reordering a property means changing both.
 */
package com.galleza.soulmatch.family.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class FamilyMember(
    @SerializedName("id") val userId: Int,
    @SerializedName("nick") val nick: String,
    @SerializedName("gender") val gender: Int = 1,
    @SerializedName("authentication") val authentication: Int = 0,
    @SerializedName("portrait") val portrait: String = "",
    @SerializedName("birth") val birth: String = "",
    @SerializedName("contribution") val contribution: Int = 0,
    @SerializedName("is_creator") val isCreator: Int = 0,
    @SerializedName("role") val role: Int = 127,
    @SerializedName("is_vip") val isVip: Int = 0,
    @SerializedName("dy_head_frame_url") val dyFrameUrl: String? = "",
    @SerializedName("head_frame_url") val stFrameUrl: String? = "",
    @SerializedName("medal_url") val medalUrl: String? = ""
) : ProguardKeep, Parcelable {

    /**
     * This and the two flags below treat only the value 1 as true, so 0, 2 or any other number
     * reads as false.
     */
    val isAuthentication: Boolean
        get() = authentication == 1
    
    val isCreatorFlag: Boolean
        get() = isCreator == 1

    val isVipFlag: Boolean
        get() = isVip == 1

    /**
     * Copies nine fields into a new UserModel and leaves out contribution, isCreator, role and
     * medalUrl. Null frame URLs are stored as empty strings instead.
     */
    fun toUserModel(): UserModel {
        val model = UserModel()
        model.id = userId
        model.nick = nick
        model.gender = gender
        model.portrait = portrait
        model.dyFrameUrl = dyFrameUrl ?: ""
        model.stFrameUrl = stFrameUrl ?: ""
        model.birth = birth
        model.authentication = authentication
        model.isVip = isVip
        return model
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes is the parcel format. createFromParcel reads the same types in the same
     * order, so any change here must be made there too.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(nick)
        dest.writeInt(gender)
        dest.writeInt(authentication)
        dest.writeString(portrait)
        dest.writeString(birth)
        dest.writeInt(contribution)
        dest.writeInt(isCreator)
        dest.writeInt(role)
        dest.writeInt(isVip)
        // These three may be null. writeString accepts null, and the reader passes the value back
        // unchanged into the nullable parameters.
        dest.writeString(dyFrameUrl)
        dest.writeString(stFrameUrl)
        dest.writeString(medalUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyMember> = object : Parcelable.Creator<FamilyMember> {
            // Arguments are positional and follow the order of writeToParcel. nick, portrait and
            // birth are non-null properties, so the !! throws NullPointerException if the parcel
            // held null for any of them.
            override fun createFromParcel(source: Parcel) = FamilyMember(
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<FamilyMember>(size)
        }
    }
}
