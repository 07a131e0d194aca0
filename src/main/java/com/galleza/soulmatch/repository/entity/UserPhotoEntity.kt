/*
 * Describes one photo of a user as an ObjectBox entity that can also travel in an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR sends all
 * unparceling through that constructor. Equality and hash both cover uid, url, status, pos and key
 * on top of BaseEntity2.
 */
package com.galleza.soulmatch.repository.entity

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.BaseEntity2
import io.objectbox.annotation.Entity

@Entity
class UserPhotoEntity() : BaseEntity2(), Parcelable {
    var url: String = ""
    var status: Int = 0
    var pos: Int = 0
    var key: String = ""

    /**
     * Reads in the exact order writeToParcel writes: url, status, pos, key, then the inherited id,
     * unique, timestamp and uid. Null strings become empty.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString() ?: ""
        status = parcel.readInt()
        pos = parcel.readInt()
        key = parcel.readString() ?: ""
        id = parcel.readLong()
        unique = parcel.readString() ?: ""
        timestamp = parcel.readLong()
        uid = parcel.readInt()
    }

    /**
     * Overrides the BaseEntity2 hook with the photo key alone, so two photos with the same key
     * give the same value whatever their uid.
     */
    override fun providerUnique(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserPhotoEntity) return false
        return super.equals(other) &&
                this.uid == other.uid &&
                this.url == other.url &&
                this.status == other.status &&
                this.pos == other.pos &&
                this.key == other.key
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid
        result = 31 * result + url.hashCode()
        result = 31 * result + status
        result = 31 * result + pos
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * The order here is the contract with the Parcel constructor. A new field must be written and
     * read at the same position in both, or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(status)
        parcel.writeInt(pos)
        parcel.writeString(key)
        parcel.writeLong(id)
        parcel.writeString(unique)
        parcel.writeLong(timestamp)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPhotoEntity> {
        override fun createFromParcel(parcel: Parcel): UserPhotoEntity {
            return UserPhotoEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserPhotoEntity?> {
            // Gives the framework an array of empty slots to fill; size zero yields an empty
            // array.
            return arrayOfNulls(size)
        }
    }
}
