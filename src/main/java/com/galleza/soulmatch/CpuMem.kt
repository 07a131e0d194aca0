/*
 * Pairs a CPU reading with a memory reading as two floats.
 */
package com.galleza.soulmatch

data class CpuMem(
        val cpu: Float,
        val mem: Float
)
