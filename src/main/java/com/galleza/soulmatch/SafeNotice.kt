package com.galleza.soulmatch

/**
 * The safety notice at the top of the chat screen (a warning about scams); it shows while its
 * text is not blank.
 */
object SafeNotice {
    fun isShow(): Boolean = getContent().isNotBlank()

    fun getContent(): String = ResUtils.getString(R.string.im_safe_notice)
}
