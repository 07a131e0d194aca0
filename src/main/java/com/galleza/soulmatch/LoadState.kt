/*
 * Base class that holds a numeric load state and an error text, both marked ObjectBox @Transient
 * so they are not stored with the entity. isError and isRefreshing test the state against fixed
 * sets of the companion constants through isIn.
 */
package com.galleza.soulmatch

import io.objectbox.annotation.Transient

abstract class LoadState {

    @Transient
    private var _state: Int = 0
    @Transient
    private var _error: String = ""

    /**
     * A state is an error only if it equals one of these codes exactly; no range check is done, so
     * a new error constant must also be listed here.
     */
    open val isError
        get() = isIn(
                STATE_ERROR_USER,
                STATE_ERROR_CARDS,
                STATE_ERROR_ONLINE,
                STATE_ERROR_SOCIAL,
                STATE_ERROR_RELATIONS,
                STATE_ERROR_FRIENDS,
                STATE_ERROR_TIMELINE,
                STATE_ERROR_CAVALIER,
                STATE_ERROR_FAMILY
        )

    open val isRefreshing
        get() = isIn(STATE_REFRESH)

    val error get() = _error

    /**
     * Returns true when the current state equals any argument; called with no arguments it returns
     * false.
     */
    fun isIn(vararg state: Int): Boolean = state.contains(_state)

    companion object {
        // The default state of 0 equals STATE_SUCCESS, which neither isError nor isRefreshing
        // matches.
        const val STATE_SUCCESS = 0
        const val STATE_REFRESH = 1
        const val STATE_ERROR_USER = 0x10000
        const val STATE_ERROR_ONLINE = 0x10100
        const val STATE_ERROR_CARDS = 0x10200
        const val STATE_ERROR_SOCIAL = 0x10300
        const val STATE_ERROR_RELATIONS = 0x10301
        const val STATE_ERROR_FRIENDS = 0x10302
        const val STATE_ERROR_TIMELINE = 0x10303
        const val STATE_ERROR_CAVALIER = 0x10304
        const val STATE_ERROR_FAMILY = 0x10305
    }
}
