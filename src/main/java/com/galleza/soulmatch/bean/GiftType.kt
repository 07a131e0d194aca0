/*
 * Gives each gift kind an integer code: COMBO is 1 and BAG is 3.
 */
package com.galleza.soulmatch.bean

enum class GiftType(val value: Int) {
    COMBO(1),
    BAG(3)
}
