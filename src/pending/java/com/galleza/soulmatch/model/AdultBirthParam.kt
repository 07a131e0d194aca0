package com.galleza.soulmatch.model

import com.galleza.soulmatch.ApiConfig
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * No fields; the annotation alone sets the endpoint path and URL builder.
 */
@ApiConfig.ApiPath(builderClass = InkeDefineUrlBuilder::class, path = "/api/user/default_adult_birth")
class AdultBirthParam : ParamEntity() {

}
