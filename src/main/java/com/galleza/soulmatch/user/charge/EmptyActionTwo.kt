/*
 * A second shared callback with no arguments that likewise does nothing when invoked.
 */
package com.galleza.soulmatch.user.charge

internal object EmptyActionTwo : () -> Unit {
    override fun invoke() {}
}
