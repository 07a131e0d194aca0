/*
 * Request parameters for the /api/user/location path, built by InkeDefineUrlBuilder, with eight
 * location strings that all default to empty.
 */
package com.galleza.soulmatch.base

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/location")
class ReportLocationParam: ParamEntity() {
    var latitude: String = ""
    var longitude: String = ""
    var adCode: String = ""
    /**
     * Only one country field here; there is no originCountry as in LocationParam.
     */
    var country: String = ""
    var province: String = ""
    var cityCode: String = ""
    var city: String = ""
    var district: String = ""
}
