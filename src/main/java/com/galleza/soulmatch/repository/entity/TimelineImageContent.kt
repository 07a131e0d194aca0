/*
 * A single timeline image, its url, written to a Parcel as one string. The nested creator reads
 * that string back and requires it to be non-null. The companion exposes the creator as the
 * CREATOR field that Android requires.
 */
package com.galleza.soulmatch.repository.entity

import android.os.Parcel
import android.os.Parcelable

class TimelineImageContent(val url: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(url)
    }

    class TimelineImageContentCreator : Parcelable.Creator<TimelineImageContent> {
        override fun createFromParcel(parcel: Parcel): TimelineImageContent {
            return readFromParcel(parcel)
        }

        override fun newArray(i: Int): Array<TimelineImageContent?> {
            return newTypedArray(i)
        }

        fun readFromParcel(parcel: Parcel): TimelineImageContent {
            // The !! throws if the string at this position is null, for example when reading out
            // of step with the writer.
            return TimelineImageContent(parcel.readString()!!)
        }

        fun newTypedArray(i: Int): Array<TimelineImageContent?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineImageContent> = TimelineImageContentCreator()
    }
}
