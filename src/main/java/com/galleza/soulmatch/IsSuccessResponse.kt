package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.StringDataBean

/**
 * True when the response carries error code 0.
 */
internal object IsSuccessResponse : (StringDataBean) -> Boolean {
    /**
     * Any nonzero error code, negative ones included, counts as failure.
     */
    override fun invoke(it: StringDataBean): Boolean = it.errorCode == 0
}
