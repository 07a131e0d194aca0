/*
 * Holds a name plus a map of string sources tagged by fixed keys, and carries both through an
 * Android Parcel. The CREATOR companion rebuilds an instance with the Parcel constructor, which
 * must read fields in the same order that writeToParcel writes them.
 */
package com.quavatro.ingkee.common.plugin.model

import android.os.Parcel
import android.os.Parcelable

class FromEntity() : Parcelable {
    var name: String? = null
        private set
    /**
     * The put methods each write under one fixed key and overwrite any earlier value, so repeated
     * calls keep one entry per key.
     */
    private var sources = mutableMapOf<String, String>()
    /**
     * Reads the name, then the entry count, then that many alternating key and value strings,
     * matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        val size = parcel.readInt()
        sources = mutableMapOf()
        for (i in 0 until size) {
            val k: String = parcel.readString()!!
            val v: String = parcel.readString()!!
            sources[k] = v
        }
    }

    fun updateName(name: String) {
        this.name = name
    }

    fun putServer(name: String) {
        sources["server"] = name
    }

    fun putUmeng(name: String) {
        sources["umeng"] = name
    }

    fun putTracker(name: String) {
        sources["tracker"] = name
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is FromEntity) {
            return false
        }

        // Only name is compared, so two entities with different sources are equal; hashCode
        // follows the same rule and gives 0 for a null name.
        return name == other.name
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(sources.size)
        for ((k, v) in sources) {
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FromEntity> {
        override fun createFromParcel(parcel: Parcel): FromEntity {
            return FromEntity(parcel)
        }

        override fun newArray(size: Int): Array<FromEntity?> {
            return arrayOfNulls(size)
        }
    }
}
