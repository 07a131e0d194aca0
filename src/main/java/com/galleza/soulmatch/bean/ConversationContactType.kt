/*
 * Pairs each conversation contact kind with its integer code.
 */
package com.galleza.soulmatch.bean

enum class ConversationContactType(val value: Int) {
    NORMAL(0),
    TEASE(1),
    SYSTEM(100),
    FAMILY(10000);
}
