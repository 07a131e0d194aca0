package com.galleza.soulmatch

/**
 * Receives each result a glue (UserFriendGlue) produces.
 */
abstract class LiveDataGlue<T> {
    abstract fun postResult(data: T)
}
