/*
 * Holds a comment count that callers can change in place.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep

data class CommentHeaderData(var count: Int): ProguardKeep
