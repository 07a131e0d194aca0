/*
 * Supplies a fresh, empty Boolean ValueHolder each time it is invoked.
 */
package com.galleza.soulmatch

object BooleanStateFactory : () -> ValueHolder<Boolean> {

    override fun invoke() = ValueHolder<Boolean>()
}
