/*
 * Holds a video appointment's settings from the server, plus local fields for picked media and a
 * price-edit flag. The two status codes are turned into VideoDateSettingItemStatus values on each
 * read. changePrice records edits, and toUpdateParam copies id, media strings and price into an
 * update request, leaving videoBean, coverBean and priceChange out.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.VideoMediaBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiVideoAppointmentInfoBean(@SerializedName("id") var id: Int,
                                  @SerializedName("video_status") val videoStatus: Int,
                                  @SerializedName("cover_status") val coverStatus: Int,
                                  @SerializedName("video") var video: String?,
                                  @SerializedName("video_cover") var videoCover: String?,
                                  @SerializedName("cover") var cover: String?,
                                  @SerializedName("price") var price: Int,
                                  @SerializedName("price_list") val priceList: List<VideoDatePriceBean>,
                                  var videoBean: VideoMediaBean? = null,
                                  var coverBean: ImageMediaBean? = null,
                                  var priceChange: Boolean = false,
) : ProguardKeep {
    /**
     * fromCode runs on every access, so the result tracks videoStatus and is not cached.
     */
    val videoItemStatus: VideoDateSettingItemStatus
        get() = VideoDateSettingItemStatus.fromCode(videoStatus)

    val coverItemStatus: VideoDateSettingItemStatus
        get() = VideoDateSettingItemStatus.fromCode(coverStatus)

    /**
     * Passing the current price returns early and leaves priceChange as it was; with price 30, p
     * 50 sets priceChange true and price to 50. Nothing here sets the flag back to false.
     */
    fun changePrice(p: Int) {
        if (p == price) return
        priceChange = true
        price = p
    }

    fun toUpdateParam() = ApiVideoAppointmentUpdateParam(id, video, videoCover, cover, price)
}
