/*
 * Holds a family group's id, name and level, mapped from the JSON keys group_id, title and level,
 * and parcels them as int, string, int in that order. It is not a data class, so it defines equals
 * and hashCode itself over all three fields, which lets separate instances with the same values
 * compare equal.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class TimelineFamilyBean(
    @SerializedName("group_id")
    val id: Int = 0,
    @SerializedName("title")
    val name: String = "",
    @SerializedName("level")
    val level: Int = 0
) : ProguardKeep, Parcelable {

    companion object CREATOR : Parcelable.Creator<TimelineFamilyBean> {
        override fun createFromParcel(parcel: Parcel): TimelineFamilyBean {
            return parcel.readFromParcel()
        }

        override fun newArray(size: Int): Array<TimelineFamilyBean?> {
            return arrayOfNulls(size)
        }

        /**
         * The reads match the write order: id, name, level.
         */
        private fun Parcel.readFromParcel(): TimelineFamilyBean {
            return TimelineFamilyBean(
                readInt(),
                readString(),
                readInt())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(level)
    }

    override fun equals(other: Any?): Boolean {
        // Equality holds only when id, name and level all match.
        return other is TimelineFamilyBean && id == other.id && name == other.name && level == other.level
    }

    override fun hashCode(): Int {
        // Example: id 1, name "" (hash 0) and level 2 give (31·1 + 0)·31 + 2 = 963.
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + level
        return result
    }

}
