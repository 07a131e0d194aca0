/*
 * Exposes a flag, starting false, that only this object can set, and one DefaultConfigListener.
 */
package com.galleza.soulmatch

object ListenerConfig {

    var flag = false
        private set

    val listener: ConfigListener = DefaultConfigListener()
}
