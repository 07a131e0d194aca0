/*
 * Base for the result wrappers: holds a mutable state code and error text, and turns the code into
 * three boolean checks.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep

@ReflectionKeep
open class EntityWrapper(
    var state: Int = STATE_SUCCESS,
    var error: String = ""
) {
    companion object {
        const val STATE_ERROR = -1
        const val STATE_REFRESH = 1
        const val STATE_SUCCESS = 0
    }

    /**
     * A state outside the three constants, for example 2, makes all three checks false.
     */
    val isOK: Boolean
        get() = state == STATE_SUCCESS

    val isError: Boolean
        get() = state == STATE_ERROR

    val isRefresh: Boolean
        get() = state == STATE_REFRESH
}
