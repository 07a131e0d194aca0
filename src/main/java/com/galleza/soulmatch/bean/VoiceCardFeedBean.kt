/*
 * Models one voice card in a feed as read from JSON, where every field is nullable, and makes it
 * Parcelable for passing through an Android Parcel. The writeToParcel method and
 * CREATOR.createFromParcel must keep the same field order. Each nullable Int or Boolean is written
 * as a 1/0 presence flag, followed by its value when present. Equality and hashing rest on id
 * alone, and rank is read through RawJsonAdapter.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class VoiceCardFeedBean(
        val id: Int?,
        val uid: Int?,
        @SerializedName("drama_id")
        val dramaId: Int?,
        @SerializedName("background_id")
        val backgroundId: Int?,
        @SerializedName("voice_url")
        val voiceUrl: String?,
        @SerializedName("background_url")
        val backgroundUrl: String?,
        @SerializedName("background_type")
        val backgroundType: Int?,
        @SerializedName("cover_url")
        val coverUrl: String?,
        @SerializedName("like_status")
        val likeStatus: Int?,
        @SerializedName("like_me_status")
        val likeMeStatus: Int?,
        @SerializedName("like_me_num")
        val likeMeNum: Int?,
        @SerializedName("card_fan_nums")
        val cardFanNum: Int?,
        val user: UserModel?,
        @JsonAdapter(RawJsonAdapter::class)
        val rank: String?,
        @SerializedName("is_pp")
        val isPP: Boolean?

) : ProguardKeep, Parcelable {

    /**
     * True only when likeMeStatus is exactly 1; null or any other value gives false.
     */
    fun isLikeMe(): Boolean {
        return likeMeStatus == 1
    }

    fun isLikeIt(): Boolean {
        return likeStatus == 1
    }

    /**
     * Compares only id, so entries with the same id are equal even if their counts or like states
     * differ; two entries with null ids are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is VoiceCardFeedBean) {
            return false
        }
        return id == other.id
    }

    /**
     * Derived from id alone to stay consistent with equals. For example, id 5 gives 5*31+5 = 160,
     * and a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id.hashCode() * 31 + id.hashCode()
    }

    override fun describeContents(): Int = 0

    /**
     * Every write here is read back in the same position in createFromParcel. Adding, removing or
     * reordering a field on one side only shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes flag 1 then the value, or flag 0 alone for null. For example, id 7 writes 1,7 and
        // a null id writes just 0.
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id)
        } else {
            dest.writeInt(0)
        }
        if (uid != null) {
            dest.writeInt(1)
            dest.writeInt(uid)
        } else {
            dest.writeInt(0)
        }
        if (dramaId != null) {
            dest.writeInt(1)
            dest.writeInt(dramaId)
        } else {
            dest.writeInt(0)
        }
        if (backgroundId != null) {
            dest.writeInt(1)
            dest.writeInt(backgroundId)
        } else {
            dest.writeInt(0)
        }
        // Strings get no presence flag, because writeString and readString carry null themselves.
        dest.writeString(voiceUrl)
        dest.writeString(backgroundUrl)
        if (backgroundType != null) {
            dest.writeInt(1)
            dest.writeInt(backgroundType)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(coverUrl)
        if (likeStatus != null) {
            dest.writeInt(1)
            dest.writeInt(likeStatus)
        } else {
            dest.writeInt(0)
        }
        if (likeMeStatus != null) {
            dest.writeInt(1)
            dest.writeInt(likeMeStatus)
        } else {
            dest.writeInt(0)
        }
        if (likeMeNum != null) {
            dest.writeInt(1)
            dest.writeInt(likeMeNum)
        } else {
            dest.writeInt(0)
        }
        if (cardFanNum != null) {
            dest.writeInt(1)
            dest.writeInt(cardFanNum)
        } else {
            dest.writeInt(0)
        }
        // The user is read back with this class's class loader in createFromParcel.
        dest.writeParcelable(user, flags)
        dest.writeString(rank)
        if (isPP != null) {
            dest.writeInt(1)
            // compareTo(false) turns true into 1 and false into 0; the reader maps any non-zero
            // value back to true.
            dest.writeInt(isPP.compareTo(false))
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android looks up to rebuild Parcelable
         * objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceCardFeedBean?> = object : Parcelable.Creator<VoiceCardFeedBean?> {
            override fun createFromParcel(`in`: Parcel): VoiceCardFeedBean {
                // Kotlin evaluates arguments left to right, so each flag readInt runs before its
                // value readInt. The argument order mirrors writeToParcel field by field.
                return VoiceCardFeedBean(if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        `in`.readString(),
                        `in`.readString(),
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        `in`.readString(),
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        if (`in`.readInt() != 0) `in`.readInt() else null,
                        `in`.readParcelable<UserModel>(VoiceCardFeedBean::class.java.classLoader),
                        `in`.readString(),
                        if (`in`.readInt() != 0) `in`.readInt() != 0 else null)
            }

            override fun newArray(size: Int): Array<VoiceCardFeedBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
