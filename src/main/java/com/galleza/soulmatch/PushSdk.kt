package com.galleza.soulmatch

/**
 * Whether a vendor push SDK is showing the push's notification itself, in which case
 * PushNotificationHelper shows none of its own. Nothing in the tree sets it.
 */
object PushSdk {
    @Volatile
    var isNotifying = false
}
