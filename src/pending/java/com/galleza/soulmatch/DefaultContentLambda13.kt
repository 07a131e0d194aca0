/*
 * Supplies the given content as successful, substituting an empty IMMessageContent when it is
 * null.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent

class `DefaultContentLambda13`(private val content: IMMessageContent?) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    return true to ( content ?: IMMessageContent())
  }
}
