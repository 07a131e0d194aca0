/*
 * Describes one timeline post as deserialized by Gson: its id, media content, author uid, creation
 * time, counters, like status and city. Getters derive the display data. The media type, compared
 * against MediaType ordinals, chooses between image URLs and the video cover. getTimestamp turns
 * the raw creation time into relative text. The bean crosses Android components through a Parcel,
 * with the content written inline, and converts to a UserTimelineEntity for storage. equals looks
 * at the id and the mutable counters. This lets a refreshed copy with new counts differ from the
 * old one while still sharing its hash.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.util.MediaType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.util.Date

data class TimelinePostBean(
        @SerializedName("post_id")
        var postId: String,
        val content: TimelineContent,
        val uid: Int,
        @SerializedName("create_time")
        val createTime: Long,
        @SerializedName("comment_num")
        var commentCount: Int,
        @SerializedName("like_num")
        var likeCount: Int,
        @SerializedName("like_status")
        var likeStatus: Int,
        @SerializedName("is_delete")
        val isDelete: Int,
        @SerializedName("visit_count")
        val visitCount: Int,
        @SerializedName("city")
        val city: String )
    : ProguardKeep, Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side
     * corrupts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            TimelineContent.createFromParcel(parcel),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString())

    /**
     * Relies on MediaType's declaration order, because the stored type is compared with an
     * ordinal.
     */
    val isImage: Boolean
        get() = content.type == MediaType.IMAGE.ordinal

    val isVideo: Boolean
        get() = content.type == MediaType.VIDEO.ordinal

    /**
     * For image posts this returns the first image URL, or "" with a logged error when the list is
     * null or empty. Every non-image type, including -1, falls through to the video cover or "".
     */
    fun getCoverUrl(): String {
        if (isImage) {
            val images = content.images
            return if (images.isNullOrEmpty()) {
                AppLog.error(formatLogMessage("timeline images isEmpty"))
                ""
            } else {
                images[0].url
            }
        } else {
            return content.video?.cover ?: ""
        }
    }
    /**
     * A null image list is logged and gives an empty list, while an empty list returns empty
     * without a log. Non-image posts always give a one-element list holding the cover or "".
     */
    fun getImageList(): List<String> {
        if (isImage) {
            val images = content.images
            return if (images == null) {
                AppLog.error(formatLogMessage("timeline images isEmpty"))
                emptyList()
            } else {
                images.map { it.url }
            }
        } else {
            return listOf(content.video?.cover ?: "")
        }
    }


    /**
     * For example, 1600000000 has 10 digits and becomes 1600000000000 ms, while a 13-digit
     * millisecond value passes through unchanged. Zero or negative values give "".
     */
    fun getTimestamp(): String {
        if (createTime <= 0) return ""

        // values of at most 10 digits are in seconds, convert them to milliseconds
        val rawTimestamp =  if (createTime.toString().length <= 10) createTime * 1000 else createTime
        return RelativeTimeFormatter.formatDate(Date(rawTimestamp))
    }

    /**
     * postId, the three counters, likeStatus and city are compared, but content, uid and
     * createTime are not. hashCode uses postId alone, which stays consistent because equal beans
     * share a postId.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TimelinePostBean) {
            return postId == other.postId
                    && commentCount == other.commentCount
                    && likeCount == other.likeCount
                    && visitCount == other.visitCount
                    && likeStatus == other.likeStatus
                    && city == other.city
        }
        return false
    }

    override fun hashCode(): Int {
        return postId.hashCode()
    }

    fun toEntity(): UserTimelineEntity {
        // uid is not a constructor parameter of the entity, so it is set afterwards on the new
        // instance.
        return UserTimelineEntity(content.toEntity(), postId, createTime, likeCount, visitCount, city ?: "", commentCount, likeStatus, isDelete).apply {
            uid = this@TimelinePostBean.uid
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Order must match the Parcel constructor. The content is written inline and is read back by
     * TimelineContent.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postId)
        content.writeToParcel(parcel, 0)
        parcel.writeInt(uid)
        parcel.writeLong(createTime)
        parcel.writeInt(commentCount)
        parcel.writeInt(likeCount)
        parcel.writeInt(likeStatus)
        parcel.writeInt(isDelete)
        parcel.writeInt(visitCount)
        parcel.writeString(city)
    }

    /**
     * The companion serves as the Parcelable CREATOR and also holds the blank-post factories.
     */
    companion object CREATOR : Parcelable.Creator<TimelinePostBean> {
        /**
         * An empty post (no media type, no counts): the feed's header and footer rows, which set
         * their own postId.
         */
        fun create(): TimelinePostBean =
            TimelinePostBean("", TimelineContent(type = -1, text = ""), 0, 0L, 0, 0, 0, 0, 0, "")

        override fun createFromParcel(parcel: Parcel): TimelinePostBean {
            return TimelinePostBean(parcel)
        }

        override fun newArray(size: Int): Array<TimelinePostBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Unlike create(), this passes four positional TimelineContent arguments instead of the
         * named type and text.
         */
        fun createEmpty() = TimelinePostBean("", TimelineContent(null, null, 0, ""), 0, 0, 0, 0, 0, 0, 0, "")
    }
}
