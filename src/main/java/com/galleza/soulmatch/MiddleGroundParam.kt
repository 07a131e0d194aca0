/*
 * Carries one behavior's scene, item, position, value, token and expr between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * that same order. The companion is named CREATOR so that the platform's lookup of a static
 * CREATOR field finds it.
 */
package com.galleza.soulmatch

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

class MiddleGroundParam(
    val sceneId: String = "",
    val itemId: String = "",
    val position: Int = 0,
    val behaviorValue: String = "{}",
    val token: String = "",
    val expr: String = ""
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Changing this write order requires the same change in createFromParcel, or fields will be
     * read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sceneId)
        parcel.writeString(itemId)
        parcel.writeInt(position)
        parcel.writeString(behaviorValue)
        parcel.writeString(token)
        parcel.writeString(expr)
    }

    companion object CREATOR : Parcelable.Creator<MiddleGroundParam> {
        override fun createFromParcel(parcel: Parcel): MiddleGroundParam {
            // Every string written by writeToParcel comes from a non-null property, so these
            // non-null assertions hold for parcels that it produced.
            return MiddleGroundParam(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MiddleGroundParam?> {
            return arrayOfNulls(size)
        }
    }
}
