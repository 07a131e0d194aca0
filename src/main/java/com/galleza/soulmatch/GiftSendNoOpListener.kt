/*
 * A gift-send listener that ignores every result, for callers that need no reaction.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftSendBean

val GiftSendNoOpListener: (GiftSendBean) -> Unit = {}
