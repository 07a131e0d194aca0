/*
 * Holds one card's data, with snake_case JSON keys mapped to fields through SerializedName, and
 * lets it travel between Android components as a Parcelable. A second constructor builds it from a
 * VoiceCardBean. writeToParcel and CREATOR.createFromParcel must handle the fifteen fields in the
 * same order and with the same types, so adding a field means changing both.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class CardBean(
    val uid: Int = 0,
    val id: Int = 0,
    @SerializedName("tab_id") val tabId: Int = 0,
    val pos: Int = 0,
    @SerializedName("caption_text") val captionText: String = "",
    @SerializedName("voice_url") val voiceUrl: String = "",
    val duration: Int = 0,
    @SerializedName("cover_url") val coverUrl: String = "",
    @SerializedName("background_type") val backgroundType: Int = 0,
    @SerializedName("background_url") val backgroundUrl: String = "",
    @SerializedName("like_status") var likeStatus: Int = 0,
    val status: Int = 0,
    @SerializedName("drama_id") val dramaId: Int = 0,
    @SerializedName("background_id") val backgroundId: Int = 0,
    @SerializedName("is_recommend") var isRecommend: Int = 0,
) : ProguardKeep, Parcelable {

    /**
     * Copies values from a VoiceCardBean and turns its null strings into empty ones so the
     * non-null String fields hold. Duration is never passed, so it stays 0.
     */
    constructor(bean: VoiceCardBean) : this(
        bean.uid, bean.id, bean.tabId, bean.pos,
        bean.captionText ?: "", bean.voiceUrl ?: "",
        coverUrl = bean.coverUrl ?: "",
        backgroundType = bean.backgroundType,
        backgroundUrl = bean.backgroundUrl ?: "",
        likeStatus = bean.likeStatus,
        status = bean.status,
        dramaId = bean.dramaId,
        backgroundId = bean.backgroundId,
        isRecommend = bean.isRecommend
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeInt(id)
        parcel.writeInt(tabId)
        parcel.writeInt(pos)
        parcel.writeString(captionText)
        parcel.writeString(voiceUrl)
        parcel.writeInt(duration)
        parcel.writeString(coverUrl)
        parcel.writeInt(backgroundType)
        parcel.writeString(backgroundUrl)
        parcel.writeInt(likeStatus)
        parcel.writeInt(status)
        parcel.writeInt(dramaId)
        parcel.writeInt(backgroundId)
        parcel.writeInt(isRecommend)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardBean> {

        override fun createFromParcel(parcel: Parcel): CardBean = parcel.run {
            // The arguments are positional, so their order must match both the constructor and
            // writeToParcel. readString()!! throws on null, but writeToParcel only writes the
            // non-null String fields.
            CardBean(readInt(), readInt(), readInt(), readInt(), readString()!!,
                readString()!!, readInt(), readString()!!, readInt(), readString()!!,
                readInt(), readInt(), readInt(), readInt(), readInt()
            )
        }

        override fun newArray(size: Int): Array<CardBean?> {
            return arrayOfNulls(size)
        }
    }
}
