/*
 * Single-method inspection contract; the empty companion lets extensions be declared on
 * Inspector.Companion.
 */
package com.galleza.soulmatch

interface Inspector {

    fun inspect(target: InspectionTarget)

    companion object
}
