/*
 * Pairs a user id with a LocationInfo and exposes its fields with two remaps: country reads
 * originCountry, and province falls back to city when blank. Equality and hashing use only uid,
 * origin country, province, city and district, so two locations that differ only in coordinates or
 * codes are equal. The mapping to LocationParam uses the raw LocationInfo, not these remapped
 * getters.
 */
package com.galleza.soulmatch.base

import com.galleza.soulmatch.LocationInfo
import com.galleza.soulmatch.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep

class SMLocation(val uid: Int, val location: LocationInfo) : ProguardKeep {

    val latitude: String
        get() = location.latitude

    val longitude: String
        get() = location.longitude

    val adCode: String
        get() = location.adCode

    val country: String
        get() = location.originCountry

    val province: String
        get() = location.province.takeIf { it.isNotBlank() } ?: location.city

    val cityCode: String
        get() = location.cityCode

    val city: String
        get() = location.city

    val district: String
        get() = location.district

    fun isAvailable(): Boolean {
        // Compares exact strings, so only "200" matches; "200.0" does not.
        return uid != 0 && location.latitude != "200" && location.longitude != "200"
    }

    override fun hashCode(): Int {
        // Only the fields that equals compares, so equal locations hash alike.
        return uid * 31 + listOf(location.originCountry, location.province, location.city, location.district).hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Null or any other type returns false.
        val that = other as? SMLocation ?: return false
        return uid == that.uid
                && location.originCountry == that.location.originCountry
                && location.province == that.location.province
                && location.city == that.location.city
                && location.district == that.location.district
    }

    companion object {
        fun forCurrentUser(location: LocationInfo): SMLocation {
            // The uid is read when this is called, not stored ahead of time.
            val uid = UserManager.getInstance().loginUid
            return SMLocation(uid, location)
        }
    }

    override fun toString(): String {
        return "SMLocation(uid=$uid, location=$location)"
    }

    val locationParam: LocationParam
        get() = LocationParam.fromLocation(location)


}
