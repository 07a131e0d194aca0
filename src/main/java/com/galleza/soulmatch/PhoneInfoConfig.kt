package com.galleza.soulmatch

/**
 * Facts about the phone that requests carry.
 */
object PhoneInfoConfig {
    /** The platform's HTTP user agent ("Dalvik/2.1.0 (Linux; U; Android ...)"), or "" if unset. */
    @JvmStatic
    val userAgent: String
        get() = System.getProperty("http.agent").orEmpty()

    /** The device id (smid) the device-fingerprint SDK last wrote; ShuzilmManager keeps it here. */
    @JvmField
    var smid: String = ""
}
