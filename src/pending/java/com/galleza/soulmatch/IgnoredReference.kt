/*
 * ReferenceExclusion that holds a kshark ReferencePattern and prints as "ignored ref: " followed
 * by that pattern.
 */
package com.galleza.soulmatch

import kshark.ReferencePattern

internal class IgnoredReference(override val pattern: ReferencePattern) : ReferenceExclusion() {
    override fun toString(): String {
        return "ignored ref: $pattern"
    }
}
