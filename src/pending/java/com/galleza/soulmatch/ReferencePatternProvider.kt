/*
 * Sealed base for variants that each supply one kshark ReferencePattern.
 */
package com.galleza.soulmatch

import kshark.ReferencePattern

internal sealed class ReferencePatternProvider {

    abstract val pattern: ReferencePattern
}
