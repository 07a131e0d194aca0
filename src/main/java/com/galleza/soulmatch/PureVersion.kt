package com.galleza.soulmatch

/**
 * Whether this build runs as the pure (white-package) version, which hides the level entries of
 * the profile page; the app's config says so (WhitePackageConfig).
 */
object PureVersion {
    fun getEnabled() = WhitePackageConfig.isEnabled()
}
