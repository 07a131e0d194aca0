/*
 * Link message typed "video.call.reject" with fixed content text.
 */
package com.galleza.soulmatch.link.model

class VideoCallRefuseMessage : LinkMessage("video.call.reject", content = "对方拒绝了视频通话邀请")
