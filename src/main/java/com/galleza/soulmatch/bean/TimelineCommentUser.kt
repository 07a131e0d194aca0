/*
 * Carries a commenter's profile fields, with SerializedName mapping the JSON keys is_vip,
 * dy_head_frame_url and head_frame_url, and parcels all seven fields in the order they are
 * declared.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class TimelineCommentUser(
    val uid: Int = 0,
    val nick: String = "",
    val portrait: String,
    val gender: Int = 0,
    @SerializedName("is_vip")
    val isVip: Int = 0,
    @SerializedName("dy_head_frame_url")
    val dyFrameUrl: String = "",
    @SerializedName("head_frame_url")
    val stFrameUrl: String = ""
) : ProguardKeep, Parcelable {
    /**
     * Only the exact value 1 counts as VIP, so 0 (the default) and any other number do not.
     */
    val isVipEnabled: Boolean
        get() = isVip == 1

    companion object CREATOR : Parcelable.Creator<TimelineCommentUser> {
        override fun createFromParcel(parcel: Parcel): TimelineCommentUser {
            return parcel.readFromParcel()
        }

        override fun newArray(size: Int): Array<TimelineCommentUser?> {
            return arrayOfNulls(size)
        }

        /**
         * The arguments must follow writeToParcel's order (int, string, string, int, int, string,
         * string). Swapping any pair on either side shifts every later field.
         */
        private fun Parcel.readFromParcel(): TimelineCommentUser {
            return TimelineCommentUser(
                readInt(),
                readString(),
                readString(),
                readInt(),
                readInt(),
                readString(),
                readString()
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(nick)
        parcel.writeString(portrait)
        parcel.writeInt(gender)
        parcel.writeInt(isVip)
        parcel.writeString(dyFrameUrl)
        parcel.writeString(stFrameUrl)
    }
}
