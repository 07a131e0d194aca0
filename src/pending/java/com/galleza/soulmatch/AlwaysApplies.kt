/*
 * A PatternContext predicate that matches every context, shared as one object.
 */
package com.galleza.soulmatch

object AlwaysApplies : (PatternContext) -> Boolean {
    override fun invoke(it: PatternContext) = true
}
