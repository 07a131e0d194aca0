/*
 * Gives entities an in-memory load state and error message, both marked @Transient so ObjectBox
 * does not store them. isError and isRefresh test the state against fixed sets of codes through
 * isState.
 */
package com.galleza.soulmatch

import io.objectbox.annotation.Transient

abstract class StatefulEntity {

    @Transient
    var _state = STATE_SUCCESS

    @Transient
    var _error: String = ""

    open fun isError() = isState(
        STATE_ERROR_USER,
        STATE_ERROR_ONLINE,
        STATE_ERROR_CARDS,
        STATE_ERROR_SOCIAL,
        STATE_ERROR_RELATIONS,
        STATE_ERROR_FRIENDS,
        STATE_ERROR_TIMELINE,
        STATE_ERROR_CAVALIER
    )

    open fun isRefresh() = isState(
        STATE_REFRESH
    )

    /**
     * Returns true if _state equals any of the given codes. Called with no arguments, it returns
     * false.
     */
    fun isState(vararg state: Int): Boolean {
        for (target in state) {
            if (_state == target) return true
        }
        return false
    }

    companion object {
        const val STATE_SUCCESS = 0
        const val STATE_REFRESH = 1
        /**
         * Error codes start at 0x10000, so they cannot collide with success (0) or refresh (1).
         */
        const val STATE_ERROR_USER = 0x10000
        const val STATE_ERROR_ONLINE = 0x10100
        const val STATE_ERROR_CARDS = 0x10200
        const val STATE_ERROR_SOCIAL = 0x10300
        const val STATE_ERROR_RELATIONS = 0x10301
        const val STATE_ERROR_FRIENDS = 0x10302
        const val STATE_ERROR_TIMELINE = 0x10303
        const val STATE_ERROR_CAVALIER = 0x10304
    }

}
