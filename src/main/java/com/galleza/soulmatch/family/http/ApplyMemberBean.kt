/*
 * Pairs a family applicant with the reason they gave, and is Parcelable so it can be put in an
 * Intent or Bundle.
 */
package com.galleza.soulmatch.family.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApplyMemberBean(
    @SerializedName("user")
    val user: FamilyMember,
    @SerializedName("reason")
    val reason: String
) : ProguardKeep, Parcelable {
    override fun describeContents() = 0

    /**
     * Writes the user first and then the reason; createFromParcel must read them back in this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        user.writeToParcel(parcel, 0)
        parcel.writeString(reason)
    }

    companion object CREATOR : Parcelable.Creator<ApplyMemberBean> {
        override fun createFromParcel(parcel: Parcel): ApplyMemberBean {
            // Reads the user with FamilyMember's own creator, which must read exactly the bytes
            // its writeToParcel wrote, so that the reason string comes next.
            val user = FamilyMember.CREATOR.createFromParcel(parcel)
            val reason = parcel.readString()!!
            return ApplyMemberBean(user, reason)
        }

        override fun newArray(size: Int): Array<ApplyMemberBean?> {
            return arrayOfNulls(size)
        }
    }
}
