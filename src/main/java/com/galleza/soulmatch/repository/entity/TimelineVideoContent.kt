/*
 * A timeline video's cover and url, both empty by default, written to a Parcel as two strings in
 * that order and read back by the nested creator through the CREATOR field.
 */
package com.galleza.soulmatch.repository.entity

import android.os.Parcel
import android.os.Parcelable

class TimelineVideoContent( // 封面图
    val cover: String = "",
    val url: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Cover is written first, and readFromParcel depends on this order.
        dest.writeString(cover)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineVideoContent> = TimelineVideoContentCreator()

        class TimelineVideoContentCreator : Parcelable.Creator<TimelineVideoContent> {
            override fun createFromParcel(parcel: Parcel): TimelineVideoContent {
                return this.readFromParcel(parcel)
            }

            override fun newArray(size: Int): Array<TimelineVideoContent?> {
                return this.newTypedArray(size)
            }

            fun readFromParcel(parcel: Parcel): TimelineVideoContent {
                // Kotlin evaluates arguments left to right, so the first string read becomes cover
                // and the second becomes url; a null in either one throws at !!.
                return TimelineVideoContent(parcel.readString()!!, parcel.readString()!!)
            }

            fun newTypedArray(size: Int): Array<TimelineVideoContent?> {
                // A size of 4 gives four null slots.
                return arrayOfNulls(size)
            }
        }
    }
}
