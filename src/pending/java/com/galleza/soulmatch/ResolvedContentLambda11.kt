package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent

/**
 * Returns the captured content as is, with success always true and no further preparation.
 */
class `ResolvedContentLambda11`(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    return true to content
  }
}
