/*
 * Hands out a new GiftTipsViewModelFactory each time it is invoked.
 */
package com.galleza.soulmatch

internal object GiftTipsFactoryProvider : () -> setAutoMirrored.XI_2 {
    override fun invoke(): setAutoMirrored.XI_2 = GiftTipsViewModelFactory()
}
