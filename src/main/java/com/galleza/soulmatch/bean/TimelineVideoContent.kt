package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The video of a timeline post as the server sends it: its cover picture and its address.
 */
data class TimelineVideoContent(val cover: String = "", val url: String = "") : ProguardKeep, Parcelable {

    /**
     * Reads cover then url, the order writeToParcel writes them in.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    /**
     * Carries cover and url across to the repository entity of the same name.
     */
    fun toEntity() = com.galleza.soulmatch.repository.entity.TimelineVideoContent(cover, url)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TimelineVideoContent> {
        override fun createFromParcel(parcel: Parcel): TimelineVideoContent {
            return TimelineVideoContent(parcel)
        }

        override fun newArray(size: Int): Array<TimelineVideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
