package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent

/**
 * Hands back already-prepared content unchanged, always flagged as a successful preparation step.
 */
class `ResolvedContentLambda12`(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    return true to content
  }
}
