/*
 * Holds a copy of nine location strings from a LocationInfo, each defaulting to empty. The
 * constructor is private, so instances are created only inside the class, through fromLocation.
 */
package com.galleza.soulmatch.base

import com.galleza.soulmatch.LocationInfo
import com.quavatro.ingkee.base.utils.ProguardKeep

class LocationParam private constructor() : ProguardKeep {

    var city: String = ""
    var province: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var cityCode: String = ""
    var adCode: String = ""
    var country: String = ""
    /**
     * Kept apart from country; both are copied as is.
     */
    var originCountry: String = ""
    var district: String = ""

    companion object {
        /**
         * Returns a new object on each call and copies fields unchanged, so a blank province stays
         * blank, unlike SMLocation.province.
         */
        fun fromLocation(location: LocationInfo): LocationParam {
            return LocationParam().apply {
                city = location.city
                province = location.province
                latitude = location.latitude
                longitude = location.longitude
                cityCode = location.cityCode
                adCode = location.adCode
                country = location.country
                originCountry = location.originCountry
                district = location.district
            }
        }
    }


}
