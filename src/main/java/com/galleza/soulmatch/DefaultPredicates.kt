/*
 * Groups three predicate objects that take no arguments and return false every time they are
 * invoked, for use wherever a () -> Boolean is expected.
 */
package com.galleza.soulmatch

class DefaultPredicates {

    internal object AlwaysFalse1: () -> Boolean {
        override fun invoke(): Boolean {
            return false
        }
    }

    internal object AlwaysFalse2: () -> Boolean {
        override fun invoke(): Boolean {
            return false
        }
    }

    internal object AlwaysFalse3: () -> Boolean {
        override fun invoke(): Boolean {
            return false
        }
    }
}
