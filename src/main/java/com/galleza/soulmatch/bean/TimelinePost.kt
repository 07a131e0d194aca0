/*
 * Wraps a post bean with its author, an optional group, greeting state, a token, expr text and a
 * hide flag. It crosses Android components through a Parcel. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. Identity rests on the post id plus the
 * group, so two wrappers of the same post with different user or token data compare equal.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class TimelinePost(
        val post: TimelinePostBean,
        @SerializedName("user_info")
        var user: UserModel? = null,
        @SerializedName("chat_group")
        var family: TimelineFamilyBean? = null,
        @SerializedName("has_greet")
        var greed: Int = 0,
        @SerializedName("token")
        var token: String = "",
        @SerializedName("expr")
        var expr: String = "",
        @SerializedName("hide_family")
        var hideFamily: Boolean = false
) : ProguardKeep, Parcelable {

    /**
     * The family is preceded by an int flag, where 0 means null. The post bean and family are
     * written inline rather than as nested Parcelables, so no class name is stored for them.
     */
    constructor(parcel: Parcel) : this(
            TimelinePostBean.createFromParcel(parcel),
            parcel.readParcelable(TimelinePost::class.java.classLoader),
            parcel.run { if (readInt() != 0) TimelineFamilyBean.createFromParcel(this) else null },
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        post.writeToParcel(parcel, 0)
        parcel.writeParcelable(user, flags)
        // Writes flag 1 and then the family, or flag 0 alone when it is null, matching the
        // constructor's readInt check.
        family?.run {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(greed)
        parcel.writeString(token)
        parcel.writeString(expr)
        parcel.writeInt(if (hideFamily) 1 else 0)
    }

    /**
     * Only family and post.postId take part, and hashCode uses the same two fields, so equal
     * objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TimelinePost) {
            val family = family
            return family == other.family && post.postId == other.post.postId
        }
        return false
    }

    override fun hashCode(): Int {
        var result = post.postId.hashCode()
        result = 31 * result + (family?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TimelinePost> {
        override fun createFromParcel(parcel: Parcel): TimelinePost {
            return TimelinePost(parcel)
        }

        override fun newArray(size: Int): Array<TimelinePost?> {
            return arrayOfNulls(size)
        }
    }
}
