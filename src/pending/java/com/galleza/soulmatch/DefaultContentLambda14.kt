/*
 * Returns the given content with a true flag, falling back to an empty IMMessageContent for null.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent

class `DefaultContentLambda14`(private val content: IMMessageContent?) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    return true to ( content ?: IMMessageContent())
  }
}
