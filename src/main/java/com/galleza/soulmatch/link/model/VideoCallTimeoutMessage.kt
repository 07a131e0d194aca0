/*
 * Link message typed "video.call.timeout" with fixed content text.
 */
package com.galleza.soulmatch.link.model

class VideoCallTimeoutMessage : LinkMessage("video.call.timeout", content = "视频通话邀请已过期")
