package com.galleza.soulmatch

/**
 * The app's own link scheme: links read "soulmatch://app?pname=<route>&...".
 */
object AppSchemeConstants {
    const val APP_SCHEME = "soulmatch"
}
