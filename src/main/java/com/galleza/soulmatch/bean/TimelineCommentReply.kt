/*
 * Holds a reply target's uid and nick and parcels them as an int followed by a string, and
 * readFromParcel reads them back in that same order. The defaults (uid 0, empty nick) are what
 * TimelineCommentContent treats as having no reply.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineCommentReply(
    val uid: Int = 0,
    val nick: String = ""
) : ProguardKeep, Parcelable {

    companion object CREATOR : Parcelable.Creator<TimelineCommentReply> {
        override fun createFromParcel(parcel: Parcel): TimelineCommentReply {
            return parcel.readFromParcel()
        }

        override fun newArray(size: Int): Array<TimelineCommentReply?> {
            return arrayOfNulls(size)
        }

        private fun Parcel.readFromParcel(): TimelineCommentReply {
            return TimelineCommentReply(
                readInt(),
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
    }
}
