/*
 * Wraps activity.updateWallet as a no-argument function object for use as a callback.
 */
package com.galleza.soulmatch.link

/**
 * 更新钱包实例
 */
internal class UpdateWalletReference(private val activity: VideoLinkOne2OneActivity) : () -> Unit {
    override fun invoke() {
        activity.updateWallet()
    }
}
