/*
 * Mutable property reference bound to an ExtensionsAvailability receiver that exposes its keep
 * property. get reads keep from the receiver, and set casts the value to String before writing it,
 * so a null or non-String value throws.
 */
package com.galleza.soulmatch.msa

import com.galleza.soulmatch.ExtensionsManager
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OaidHelperGetOaidProperty(availability: ExtensionsManager.ExtensionsAvailability) :
    MutablePropertyReference0Impl(
        availability,
        ExtensionsManager.ExtensionsAvailability::class.java,
        "keep",
        "getKeep()Ljava/lang/String;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as ExtensionsManager.ExtensionsAvailability).keep
    }

    override fun set(value: Any?) {
        (receiver as ExtensionsManager.ExtensionsAvailability).keep = value as String
    }
}
