/*
 * LinkMessage built from fixed arguments: video.call.cancel, 0 and a Chinese cancellation notice.
 */
package com.galleza.soulmatch.link.model

class VideoCallCancelMessage : LinkMessage("video.call.cancel", 0, "对方取消了视频通话邀请")
