/*
 * Two media kinds, IMAGE and VIDEO, with no attached value.
 */
package com.galleza.soulmatch.http

enum class MediasType {
    IMAGE, VIDEO
}
