/*
 * Carries one image URL for a timeline post. It moves between Android components through a Parcel
 * as a single string, and toEntity turns it into the repository entity of the same name for
 * storage.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineImageContent(val url: String) : ProguardKeep, Parcelable {

    /**
     * Reads back the one string that writeToParcel writes, so the two must keep the same field
     * order.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    fun toEntity() = com.galleza.soulmatch.repository.entity.TimelineImageContent(url)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TimelineImageContent> {
        override fun createFromParcel(parcel: Parcel): TimelineImageContent {
            return TimelineImageContent(parcel)
        }

        override fun newArray(size: Int): Array<TimelineImageContent?> {
            return arrayOfNulls(size)
        }
    }
}
