/*
 * Lists background media kinds, each tied to a fixed integer type code.
 */
package com.galleza.soulmatch.bean

enum class BackgroundType(val type: Int) {
    IMG(1), VIDEO(2), GIF(3)
}
