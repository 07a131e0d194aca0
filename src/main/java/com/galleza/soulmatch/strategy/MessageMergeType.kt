/*
 * Declares three fixed merge kinds, FIRST, HISTORY and UPDATE, in that ordinal order.
 */
package com.galleza.soulmatch.strategy

enum class MessageMergeType {
    FIRST,
    HISTORY,
    UPDATE
}
