/*
 * Wraps one integer read from the JSON key pay_money, which defaults to 0 when no argument is
 * given, and makes it Parcelable. writeToParcel writes only that int and createFromParcel reads it
 * back, so both must change together.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ChargePaymentKey(@SerializedName("pay_money") val money: Int = 0) : ProguardKeep, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(money)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargePaymentKey> {

        override fun createFromParcel(parcel: Parcel): ChargePaymentKey = parcel.run {
            ChargePaymentKey(readInt())
        }

        override fun newArray(size: Int): Array<ChargePaymentKey?> {
            return arrayOfNulls(size)
        }
    }

}
