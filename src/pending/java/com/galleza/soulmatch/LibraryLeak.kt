/*
 * Reference matcher that pairs a kshark pattern with a description and a predicate; its text shows
 * only the pattern.
 */
package com.galleza.soulmatch

import kshark.ReferencePattern

data class LibraryLeak(
    override val pattern: ReferencePattern,
    val description: String,
    val patternApplies: (PatternContext) -> Boolean
) : ReferenceMatcher() {

    override fun toString(): String {
        return "library leak: $pattern"
    }
}
