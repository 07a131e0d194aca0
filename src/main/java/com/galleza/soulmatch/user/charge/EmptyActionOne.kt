/*
 * A shared callback with no arguments that does nothing when invoked.
 */
package com.galleza.soulmatch.user.charge

internal object EmptyActionOne : () -> Unit {
    override fun invoke() {}
}
