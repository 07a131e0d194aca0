/*
 * Supplies the tracker library with the values it needs: a fixed business tag, the login uid, and
 * version, channel, licence and device identifiers taken from the app's config and managers. It
 * also gives the extra headers, the log upload URL from host config, and NetworkConfig's shared
 * OkHttp client.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.tracker.TrackerConfig
import okhttp3.OkHttpClient

class TrackerConfigImpl : TrackerConfig {
    
    override fun getBiz(): String? {
        return "sm"
    }

    override fun getUid(): String {
        return UserManager.getInstance().getLoginUid().toString()
    }

    override fun getUploadUrl(): String {
        return HostConfigManager.getInstance().getHostUrl("CLIENT_LOG_UPLOAD")
    }

    override fun getCv(): String {
        return InkeConfig.getClientVersion()
    }

    override fun getCC(): String {
        return InkeConfig.getChannelCode()
    }

    override fun getLc(): String {
        return InkeConfig.getLicenceId()
    }

    override fun getDevi(): String {
        return AtomManager.getInstance().getDeviceId()
    }

    override fun getSmid(): String {
        return PhoneInfoConfig.smid
    }

    override fun getOaid(): String {
        return AtomManager.getInstance().getOaid()
    }

    override fun getExtras(): HashMap<String, String> {
        return AtomManager.getInstance()
            .buildHeaders()
    }

    override fun getOkHttpClient(): OkHttpClient {
        // The client is built once, from the factory passed to setOkHttpBuilder if one is set, so
        // uploads share its timeouts and dispatcher.
        return NetworkConfig.getClient()
    }
}
