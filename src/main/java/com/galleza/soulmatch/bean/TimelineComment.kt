/*
 * Represents a comment on a timeline post, parsed from JSON and passed between Android components
 * as a Parcelable. Only id, postId, postUid and commentId decide identity. writeToParcel and
 * parseFromParcel must handle the fields in the same order.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class TimelineComment(
    val id: Int,
    @SerializedName("post_id")
    val postId: String,
    @SerializedName("post_uid")
    val postUid: Int,
    @SerializedName("comment_id")
    val commentId: String,
    val content: TimelineCommentContent?,
    @SerializedName("user_info")
    val commentUser: TimelineCommentUser,
    @SerializedName("create_time")
    val createTime: Long
) : ProguardKeep, Parcelable {

    /**
     * Combines the four identity fields with the multiplier 31, so comments that equals treats as
     * equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + postId.hashCode()
        result = 31 * result + postUid
        result = 31 * result + commentId.hashCode()
        return result
    }

    /**
     * Any other type or null gives false, and comments that differ only in content, user or
     * createTime count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TimelineComment) {
            return false
        }

        return this.id == other.id
            && this.postId == other.postId
            && this.postUid == other.postUid
            && this.commentId == other.commentId
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, postId, postUid, commentId, a flag, the optional content, the user and
     * createTime; parseFromParcel depends on this exact order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(postId)
        parcel.writeInt(postUid)
        parcel.writeString(commentId)
        // The flag of 1 or 0 tells the reader whether content bytes follow.
        if (content != null) {
            parcel.writeInt(1)
            content.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        commentUser.writeToParcel(parcel, 0)
        parcel.writeLong(createTime)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimelineComment> = TimelineCommentCreator()
    }

    class TimelineCommentCreator : Parcelable.Creator<TimelineComment> {
        override fun createFromParcel(parcel: Parcel): TimelineComment {
            return parseFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<TimelineComment?> {
            return newArrayOf(size)
        }

        /**
         * Reads the fields back in writeToParcel's order; a 0 flag gives null content and moves
         * straight on to the user.
         */
        fun parseFromParcel(parcel: Parcel): TimelineComment {
            return TimelineComment(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    TimelineCommentContent.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                TimelineCommentUser.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        /**
         * Returns an array of size nulls for Parcelable array creation.
         */
        fun newArrayOf(size: Int): Array<TimelineComment?> {
            return arrayOfNulls(size)
        }
    }
}
