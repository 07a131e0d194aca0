package com.quavatro.ingkee.network.diagnose.service

import android.content.Context
import android.content.Intent
import com.galleza.soulmatch.JsonUtils
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.diagnose.ui.CheckNetworkActivity

/**
 * Opens the network diagnosis screen, which runs the diagnosis that config describes. A null
 * config opens the screen without a diagnosis.
 */
class NetworkDiagnoser {
    fun start(context: Context, config: NetworkDiagnoseConfig?) {
        val intent = Intent(context, CheckNetworkActivity::class.java)
        if (config != null) {
            intent.putExtra("config", JsonUtils.toJson(config))
        }
        context.startActivity(intent)
    }
}
