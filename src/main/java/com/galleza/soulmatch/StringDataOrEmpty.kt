package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.StringDataBean

/**
 * Maps a response to its data, or to an empty string when it has none.
 */
internal object StringDataOrEmpty : (StringDataBean) -> String {
    /**
     * Null data becomes an empty string, so callers never see null.
     */
    override fun invoke(it: StringDataBean):String {
        val tmp = it.data
        return tmp ?: ""
    }
}
