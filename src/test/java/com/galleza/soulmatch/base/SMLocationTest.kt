package com.galleza.soulmatch.base

import com.galleza.soulmatch.LocationInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** The location that is reported: one user at one place is one location, wherever in it the fix fell. */
class SMLocationTest {
    private fun at(latitude: String) = SMLocation(7, LocationInfo().apply {
        this.latitude = latitude
        longitude = "116.4"
        originCountry = "中国"
        province = "北京"
        city = "北京"
        district = "朝阳"
    })

    @Test
    fun twoFixesInOnePlaceAreOneLocationInASet() {
        assertEquals(at("39.9"), at("39.8"))
        assertEquals(1, hashSetOf(at("39.9"), at("39.8")).size)
    }
}
