/*
 * Enumerates the four link states: invite, receive, talking and idle.
 */
package com.galleza.soulmatch.link

enum class LinkType {
    INVITE, RECEIVE, TALKING, IDLE
}
