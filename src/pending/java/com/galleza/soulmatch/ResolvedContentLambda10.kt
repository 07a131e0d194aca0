package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent

/**
 * Supplies already-resolved message content unchanged, always paired with a success flag of true.
 */
class `ResolvedContentLambda10`(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    return true to content
  }
}
