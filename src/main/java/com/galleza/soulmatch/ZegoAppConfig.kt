package com.galleza.soulmatch

import com.quavatro.meelivevideo.zego.ZegoAppHelper

/**
 * The Zego engine's settings for this app: the SDK config it takes outside the test environment
 * and the sign key issued for the app id that the beauty preview names. No key is in the tree, so
 * the sign key is the one the engine's key helper hands out (none here).
 */
object ZegoAppConfig {
    const val zegoConfig = ""

    val zegoAppSign: ByteArray?
        get() = ZegoAppHelper.requestSignKey(3803756636L)
}
