/*
 * Permission result callbacks; both default to no-ops, so implementers override either.
 */
package com.galleza.soulmatch

interface PermissionCallback {
    fun onPermissionsGranted(perms: List<String>) {
    }

    fun onPermissionsDenied(perms: List<String>) {
    }
}
