package com.galleza.soulmatch

/**
 * What the face verification SDK is started with: the app's id at the verification service and
 * its licence key. The tree carries neither, so both are empty and the SDK's login refuses them.
 */
object FaceVerifyConfig {
    @JvmStatic
    fun getAppChannel(): String = ""

    /** The SDK's licence key (its last start parameter). */
    @JvmStatic
    fun getDeviceType(): String = ""
}
