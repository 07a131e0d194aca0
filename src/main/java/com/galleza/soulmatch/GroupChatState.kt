package com.galleza.soulmatch

/**
 * Whether the group chat room has been entered in this process.
 */
object GroupChatState {
    var entered = false
        private set

    fun enter() {
        entered = true
    }
}
