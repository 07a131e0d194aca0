/*
 * Contract for items exposing a name and an optional integer position.
 */
package com.galleza.soulmatch

interface NamedPosition {
    val name: String
    val position: Int?

}
