/*
 * Holds one video appointment entry whose fields are bound to JSON keys by Gson annotations, and
 * moves it between Android components as a Parcelable. writeToParcel writes the eight constructor
 * fields in order. ParcelCreator reads them back in that same order and rebuilds the object
 * through the primary constructor.
 */
package com.galleza.soulmatch.link.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

class VideoAppointmentInfoBean(

        @SerializedName("status")
        private val status: Int = -1,
        @SerializedName("uid")
        val userId: Int = -1,
        @SerializedName("user")
        val user: UserModel = UserModel.EMPTY,
        @SerializedName("video")
        val video: String = "",
        @SerializedName("cover")
        val cover: String = "",
        @SerializedName("price")
        val price: Int = -1,
        @SerializedName("age")
        private val age: Int = -1,
        @SerializedName("is_hide_price")
        private val show: Int = 0
) : Parcelable {

        /**
         * Derived from is_hide_price: only the value 1 hides the price. The default 0, or any
         * other number, shows it.
         */
        val isHidePrice: Boolean
                get() = show == 1

        override fun describeContents(): Int {
                return 0
        }

        /**
         * This write order is the whole format, because a Parcel stores no field names. It must
         * match readFromParcel exactly, or the ints silently land in the wrong fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(status)
                parcel.writeInt(userId)
                parcel.writeParcelable(user, flags)
                parcel.writeString(video)
                parcel.writeString(cover)
                parcel.writeInt(price)
                parcel.writeInt(age)
                parcel.writeInt(show)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<VideoAppointmentInfoBean> = ParcelCreator()
        }

        class ParcelCreator : Parcelable.Creator<VideoAppointmentInfoBean> {
                override fun createFromParcel(parcel: Parcel): VideoAppointmentInfoBean {
                        return readFromParcel(parcel)
                }

                override fun newArray(size: Int): Array<VideoAppointmentInfoBean?> {
                        return createArray(size)
                }

                private fun readFromParcel(parcel: Parcel): VideoAppointmentInfoBean {
                        val status: Int = parcel.readInt()
                        val userId: Int = parcel.readInt()
                        // The non-null assertions throw NullPointerException if the parcel yields
                        // null for the user, video or cover.
                        val userModel: UserModel = parcel.readParcelable<UserModel>(VideoAppointmentInfoBean::class.java.classLoader)!!
                        val video: String = parcel.readString()!!
                        val cover: String = parcel.readString()!!
                        val price: Int = parcel.readInt()
                        val age: Int = parcel.readInt()
                        // The eighth int is the raw is_hide_price flag, passed back as show.
                        val hidePrice: Int = parcel.readInt()
                        return VideoAppointmentInfoBean(status, userId, userModel, video, cover, price, age, hidePrice)
                }

                private fun createArray(size: Int): Array<VideoAppointmentInfoBean?> {
                        // Every slot starts as null.
                        return arrayOfNulls(size)
                }
        }

}
