/*
 * Declares a single-method consumer whose accept can suspend.
 */
package com.galleza.soulmatch

interface SuspendConsumer<T: Any?> {
    suspend fun accept(value: T)
}
