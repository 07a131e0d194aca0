/*
 * Identifies a position by its live id and slot number.
 */
package com.galleza.soulmatch

interface LiveSlot {
    val live: String
    val slot: Int
}
