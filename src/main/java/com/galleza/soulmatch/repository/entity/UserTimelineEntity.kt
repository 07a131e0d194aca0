/*
 * Represents one timeline post as an ObjectBox entity. Its content is stored as a String column
 * through TimelineContentConverter. The entity can be cloned and sent in an Android Parcel.
 * writeToParcel writes a presence flag and the content, then the post fields, then the inherited
 * id, unique, timestamp and uid. CREATOR reads them back in that order. providerUnique keys a post
 * by uid and postId.
 */
package com.galleza.soulmatch.repository.entity

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity

@Entity
class UserTimelineEntity(
    @field:Convert(converter = TimelineContentConverter::class, dbType = String::class)
    var content: TimelineContent? = null,
    var postId: String = "",
    var createTime: Long = 0L,
    var likeNum: Int = 0,
    val visitCount: Int = 0,
    val city: String = "",
    var commentNum: Int = 0,
    var likeStatus: Int = 0,
    var isDel: Int = 0
) : BaseEntity2(), Cloneable, Parcelable {

    /**
     * Made public so callers outside the class hierarchy can copy a post; the copy comes from the
     * superclass clone.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Uses only uid and postId. Both are compared in equals, so equal posts always hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid
        result = 31 * result + postId.hashCode()
        return result
    }

    /**
     * content, createTime and isDel are not compared, so posts that differ only there count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserTimelineEntity) return false
        return super.equals(other) &&
                other.uid == this.uid &&
                other.postId == this.postId &&
                other.likeStatus == this.likeStatus &&
                other.likeNum == this.likeNum &&
                other.commentNum == this.commentNum &&
                other.visitCount == this.visitCount &&
                other.city == this.city
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag followed by the content itself
        val content = this.content
        // The reader treats any nonzero flag as "content follows". Without the flag, a null
        // content could not be told apart from the next field.
        if (content != null) {
            parcel.writeInt(1)
            content.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // postId and city are non-null fields, so the reader's readString returns text for them.
        parcel.writeString(postId)
        parcel.writeLong(createTime)
        parcel.writeInt(likeNum)
        parcel.writeInt(visitCount)
        parcel.writeString(city)
        parcel.writeInt(commentNum)
        parcel.writeInt(likeStatus)
        parcel.writeInt(isDel)
        // Inherited fields go last; CREATOR reads them in its apply block after the constructor
        // arguments.
        parcel.writeLong(id)
        parcel.writeString(unique)
        parcel.writeLong(timestamp)
        parcel.writeInt(uid)
    }

    companion object CREATOR : Parcelable.Creator<UserTimelineEntity> {
        override fun createFromParcel(parcel: Parcel): UserTimelineEntity {
            // The flag must be read before anything else, because content bytes, if present, come
            // next.
            val content = if (parcel.readInt() != 0) TimelineContent.CREATOR.createFromParcel(parcel) else null
            // Kotlin evaluates named arguments in the order written, so this list must stay in
            // writeToParcel's order or values land in the wrong fields.
            return UserTimelineEntity(
                content = content,
                postId = parcel.readString()!!,
                createTime = parcel.readLong(),
                likeNum = parcel.readInt(),
                visitCount = parcel.readInt(),
                city = parcel.readString()!!,
                commentNum = parcel.readInt(),
                likeStatus = parcel.readInt(),
                isDel = parcel.readInt()
            ).apply {
                id = parcel.readLong()
                unique = parcel.readString()!!
                timestamp = parcel.readLong()
                uid = parcel.readInt()
            }
        }

        override fun newArray(size: Int): Array<UserTimelineEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * For example, uid 3 and postId "p9" give "3:p9", so posts are keyed per user.
     */
    override fun providerUnique(): String {
        return "$uid:$postId"
    }
}
