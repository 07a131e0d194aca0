/*
 * Holds a name and version; isCompatible rejects every version unless overridden.
 */
package com.galleza.soulmatch

abstract class PluginInfo(
        val name: String,
        val version: String
) {
    open fun isCompatible(version: String): Boolean
            = false
}
