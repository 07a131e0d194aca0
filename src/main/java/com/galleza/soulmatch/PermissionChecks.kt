package com.galleza.soulmatch

/**
 * The default checkPermission for VoiceRecordHelper. It ignores value and returns true.
 */
fun noCheckPermission(value: Boolean): Boolean {
    return isPermitted(value)
}

// Always grants; used where no permission check is wanted
private fun isPermitted(value: Boolean): Boolean {
    return true
}
