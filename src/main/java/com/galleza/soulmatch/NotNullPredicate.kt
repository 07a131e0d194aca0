/*
 * Returns true for any non-null value and false only for null.
 */
package com.galleza.soulmatch

object NotNullPredicate : Function1<Any?, Boolean> {
    override fun invoke(value: Any?) = value != null
}
