/*
 * Holds one family blacklist entry decoded by Gson from the annotated JSON keys and passed between
 * components as a Parcelable. It carries seven values that match the leading fields of
 * FamilyMember, plus blackTime. writeToParcel and createFromParcel must keep the same order and
 * types.
 */
package com.galleza.soulmatch.family.blacklist

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FamilyBlackMember(
    @SerializedName("id") val userId: Int,
    @SerializedName("nick") val nick: String,
    @SerializedName("gender") val gender: Int = 1,
    @SerializedName("authentication") val authentication: Int = 0,
    @SerializedName("portrait") val portrait: String = "",
    @SerializedName("birth") val birth: String = "",
    @SerializedName("contribution") val contribution: Int = 0,
    @SerializedName("black_time") val blackTime: Long = 0L
) : ProguardKeep, Parcelable {

    /**
     * Only the value 1 counts as authenticated.
     */
    val isAuthentication: Boolean
        get() = authentication == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(nick)
        dest.writeInt(gender)
        dest.writeInt(authentication)
        dest.writeString(portrait)
        dest.writeString(birth)
        dest.writeInt(contribution)
        // blackTime is written as a Long, so the reader must use readLong at this position.
        // readInt would leave the remaining bytes misaligned.
        dest.writeLong(blackTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyBlackMember> = object : Parcelable.Creator<FamilyBlackMember> {
            // Reads follow the write order exactly. The !! on nick, portrait and birth throws if
            // the parcel held null for them.
            override fun createFromParcel(source: Parcel) = FamilyBlackMember(
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<FamilyBlackMember>(size)
        }
    }
}
