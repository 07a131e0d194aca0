/*
 * Each constant carries, in value, its string form exactly as written.
 */
package com.galleza.soulmatch.http

enum class MessageFetchType(val value: String) {
    FORWORD("forword"),
    BACKWORD("backword"),
    BACKGROUND("background")
}
