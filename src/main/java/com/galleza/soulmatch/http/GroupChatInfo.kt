/*
 * Carries a group chat's settings, read from JSON by Gson and passed between Android components as
 * a Parcelable. The first flag is skipped by Gson but written to the parcel. createFromParcel must
 * read the fields in the same order writeToParcel writes them.
 */
package com.galleza.soulmatch.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GroupChatInfo constructor(
    @SerializedName("type") val type: String,
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("slot") val slot: Int,
    @SerializedName("send_interval") var sendInterval: Int,
    @SerializedName("title") val title: String,
    @Transient var first: Boolean = false
) : ProguardKeep, Parcelable {
    /**
     * The writes run in constructor order; reordering them without changing createFromParcel
     * shifts every value that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(liveId)
        parcel.writeInt(slot)
        parcel.writeInt(sendInterval)
        parcel.writeString(title)
        // Parcel has no boolean write here, so the flag goes in as 1 or 0.
        parcel.writeInt(if (first) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<GroupChatInfo> {
        override fun createFromParcel(parcel: Parcel): GroupChatInfo {
            return GroupChatInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GroupChatInfo?> {
            return arrayOfNulls(size)
        }
    }
}
