/*
 * Holds one page of blacklisted members and lets it travel inside Android Parcels. writeToParcel
 * writes the list size, then each member, then hasMore, and BlacklistCreator reads them back in
 * that same order, so the two methods must change together.
 */
package com.galleza.soulmatch.family.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.family.blacklist.FamilyBlackMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupBlacklistBean(
        @SerializedName("list") val list:List<FamilyBlackMember>,
        @SerializedName("has_more") val hasMore:Int
):ProguardKeep,Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiChatGroupBlacklistBean> = BlacklistCreator()
    }

    /**
     * Only the exact value 1 means more pages. A value of 0, 2 or any other number returns false.
     */
    fun hasMore():Boolean {
        return hasMore == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(list.size)
        list.forEach {
            // Each member is written with flags 0, whatever flags the caller passed in.
            it.writeToParcel(dest, 0)
        }
        dest.writeInt(hasMore)
    }

    class BlacklistCreator:Parcelable.Creator<ApiChatGroupBlacklistBean>{

        override fun createFromParcel(source: Parcel): ApiChatGroupBlacklistBean {
            val size = source.readInt()
            val list = mutableListOf<FamilyBlackMember>()
            // Runs size times, so a size of 3 iterates over 3, 2 and 1. A size of 0 or less adds
            // nothing.
            for (i in size downTo 1){
                list.add(FamilyBlackMember.CREATOR.createFromParcel(source))
            }
            val hasMore = source.readInt()
            return ApiChatGroupBlacklistBean(list, hasMore)
        }

        override fun newArray(size: Int): Array<ApiChatGroupBlacklistBean?> {
            return arrayOfNulls(size)
        }

    }
}
