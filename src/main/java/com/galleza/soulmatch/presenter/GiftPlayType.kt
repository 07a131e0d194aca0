/*
 * Lists the two gift play types, NORMAL and RED_PACKET.
 */
package com.galleza.soulmatch.presenter

enum class GiftPlayType {
    NORMAL, RED_PACKET
}
