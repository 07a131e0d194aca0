/*
 * Holds the parameters sent to the /api/voice_card/share_h5_report path, built through
 * InkeDefineUrlBuilder via RequestSpec. Every field defaults to an empty string except
 * is_new_user, which defaults to zero.
 */
package com.galleza.soulmatch.linkedme.model

import com.galleza.soulmatch.RequestDelegate

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/voice_card/share_h5_report")
class ReportShareParam(
    var share_id: String = "",
    var link: String = "",
    var h5_url: String = "",
    var channel: String = "",
    var feature: String = "",
    var is_new_user: Int = 0,
    var type: String = ""
) : ParamEntity()
