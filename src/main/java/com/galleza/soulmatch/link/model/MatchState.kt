/*
 * Enumerates the two match states, IDLE and MATCH_ING.
 */
package com.galleza.soulmatch.link.model

enum class MatchState {

    IDLE,

    MATCH_ING,
}
