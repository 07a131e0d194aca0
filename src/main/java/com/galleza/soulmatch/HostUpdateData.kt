package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig

/**
 * The answer of api/appconfig/get_raw for the network diagnosis config key.
 */
class HostUpdateData(@SerializedName("data") val data: NetworkDiagnoseConfig? = null) : ProguardKeep
