/*
 * Same non-null test as NotNullPredicate, as a separate singleton.
 */
package com.galleza.soulmatch

object NotNullPredicate2 : Function1<Any?, Boolean> {
    override fun invoke(value: Any?) = value != null
}
