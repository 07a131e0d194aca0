/*
 * Holds a page of join applications with a paging id, a more flag, a role and a state, and carries
 * it through Android Parcels. writeToParcel emits the list size, each ApplyMemberBean, then
 * nextVersionId, hasMore, role and state. ApplyListCreator reads them back in exactly that order,
 * so both methods must stay aligned.
 */
package com.galleza.soulmatch.family.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupFamilyApplyListBean(
        @SerializedName("list") val list:List<ApplyMemberBean>,
        @SerializedName("next_version_id") val nextVersionId:Long,
        @SerializedName("has_more") val hasMore:Int,
    @SerializedName("role") val role:Int = 127,
    @SerializedName("state") val state:Int = 0
):ProguardKeep,Parcelable{
    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<ApiChatGroupFamilyApplyListBean> = ApplyListCreator()
    }

    fun hasMore() : Boolean {
        return hasMore == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeLong(nextVersionId)
        dest.writeInt(hasMore)
        dest.writeInt(role)
        dest.writeInt(state)
    }


    class ApplyListCreator: Parcelable.Creator<ApiChatGroupFamilyApplyListBean>{
        override fun createFromParcel(source: Parcel): ApiChatGroupFamilyApplyListBean {
            val list = mutableListOf<ApplyMemberBean>()
            var size = source.readInt()
            // The loop stops only when size reaches exactly zero, so size must be the non-negative
            // count written by writeToParcel.
            while (size != 0){
                list.add(ApplyMemberBean.CREATOR.createFromParcel(source))
                size --
            }
            // Arguments are evaluated left to right, so the reads take the long and the three ints
            // in the order they were written.
            return ApiChatGroupFamilyApplyListBean(
                    list,
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
            )
        }

        override fun newArray(size: Int): Array<ApiChatGroupFamilyApplyListBean?> {
            return arrayOfNulls(size)
        }
    }

}
