/*
 * Says which media kinds are accepted: images only, video only, or both.
 */
package com.galleza.soulmatch

enum class SupportMediaType {
    /**
     * 只支持图片
     */
    IMAGE,
    /**
     * 只支持视频
     */
    VIDEO,
    /**
     * 视频和图片都支持
     */
    BOTH
}
