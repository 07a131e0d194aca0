package com.galleza.soulmatch

/**
 * One sample of this process's CPU and memory use, in percent (the %CPU and %MEM columns of top).
 */
data class CpuMemoryUsage(val cpu: Float, val mem: Float)
