package com.galleza.soulmatch

/**
 * Hears the pushes of one type that PushDispatcher hands on.
 */
interface PushListener {
    fun onPush(data: Any?)
}
