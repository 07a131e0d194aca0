/*
 * Describes a banner parsed from JSON that can be passed between Android components as a
 * Parcelable; writeToParcel and BannerCreator must keep the same field order, and an int marker
 * says whether the nested ChargePaymentKey follows.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BannerContent(val name: String? = "", var pic: String? = "", val jmp_url: String = "", val id: Int = 0,
                    @SerializedName("can_close")
                    val enableClose: Int = 0,
                    @SerializedName("charge_relate")
                    val chargePaymentKey: ChargePaymentKey? = null) : ProguardKeep, Parcelable {
    override fun describeContents() = 0
    /**
     * Writes name, pic, jmp_url, id and enableClose in that order, so adding or reordering a field
     * here needs the same change in createFromParcel.
     */
    override fun writeToParcel(writeTo: Parcel, flags: Int) {
        writeTo.writeString(name)
        writeTo.writeString(pic)
        writeTo.writeString(jmp_url)
        writeTo.writeInt(id)
        writeTo.writeInt(enableClose)
        // Writes 1 followed by the key's own fields, or 0 alone, so the reader knows whether to
        // read them.
        if (chargePaymentKey != null){
            writeTo.writeInt(1)
            chargePaymentKey.writeToParcel(writeTo, 0)
        } else {
            writeTo.writeInt(0)
        }
    }
    class BannerCreator : Parcelable.Creator<BannerContent> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads follow the written order; a
         * marker of 0 gives a null chargePaymentKey.
         */
        override fun createFromParcel(parcel: Parcel)  = BannerContent(parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readInt(), parcel.readInt(),
                if (parcel.readInt() != 0) ChargePaymentKey.CREATOR.createFromParcel(parcel) else null)
        override fun newArray(size: Int) = arrayOfNulls<BannerContent>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BannerContent> = BannerCreator()
    }
}
