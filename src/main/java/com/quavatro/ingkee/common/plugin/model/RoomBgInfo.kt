/*
 * Holds one room background entry (id, name, two picture strings, type and status) read from JSON
 * and passed between Android components. Gson maps the two snake_case keys through the
 * annotations. For parcels, the secondary constructor reads six values back in the exact order
 * writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.quavatro.ingkee.common.plugin.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoomBgInfo(
  val id: Int = 0,
  val name: String?,
  @SerializedName("bg_pic")
  val bgPic: String?,
  val type: Int = 0,
  val status: Int = 0,
  @SerializedName("pre_pic")
  val prePic: String?
) : Serializable, Parcelable {
  /**
   * Reads fields in the same order writeToParcel writes them; reordering either side scrambles the
   * fields.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString(),
      source.readString(),
      source.readInt(),
      source.readInt(),
      source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(name)
    writeString(bgPic)
    writeInt(type)
    writeInt(status)
    writeString(prePic)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static Java field, which the Android Parcelable lookup needs.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<com.quavatro.ingkee.common.plugin.model.RoomBgInfo> = object : Parcelable.Creator<com.quavatro.ingkee.common.plugin.model.RoomBgInfo> {
      override fun createFromParcel(source: Parcel): com.quavatro.ingkee.common.plugin.model.RoomBgInfo = com.quavatro.ingkee.common.plugin.model.RoomBgInfo(source)
      override fun newArray(size: Int): Array<com.quavatro.ingkee.common.plugin.model.RoomBgInfo?> = arrayOfNulls(size)
    }
  }
}
