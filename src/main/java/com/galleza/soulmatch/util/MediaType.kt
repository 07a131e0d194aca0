/*
 * Enum of the two media kinds: image and video.
 */
package com.galleza.soulmatch.util

enum class MediaType {
    IMAGE,
    VIDEO
}
