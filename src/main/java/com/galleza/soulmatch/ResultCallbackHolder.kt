/*
 * Holds one volatile, nullable string-result callback shared across threads.
 */
package com.galleza.soulmatch

object ResultCallbackHolder {
    interface Callback2 { fun onResult(result: String) }
    @Volatile var callback: Callback2? = null
}
