package com.galleza.soulmatch

/**
 * A ROM's name (OSHelper's KEY_* values) and the version its system property reported.
 */
data class RomInfo(val name: String, val version: String)
