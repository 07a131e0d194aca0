/*
 * Returns the current user's id from UserManager on every invocation.
 */
package com.galleza.soulmatch

internal object UserIdSupplier : () -> Int {
    override fun invoke(): Int {
        return UserManager.ins().userId
    }
}
