/*
 * Uploads a voice file and returns the success flag with audio content holding path, duration and
 * URL.
 */
package com.galleza.soulmatch

import kotlin.Pair

import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMVoiceContent
import com.galleza.soulmatch.networkretrofit.UploadType

class VoiceContentLambda(private val path: String, private val duration: Int) : () -> Pair<Boolean, IMMessageContent> {
  override fun invoke(): Pair<Boolean, IMMessageContent> {
    val uploadRet = UploadType.VOICE.uploadSync(path, null)
    val success = uploadRet?.isSuccess ?: false
    AppLog.infoDefault(formatLogMessage("sendVoice path: $path, success: $success"))
    // A missing upload result gives an empty URL, and failure sets a non-empty tip.
    val url = uploadRet?.run { urlOrEmpty } ?: ""
    return success to IMMessageContent(
        audio_content = IMVoiceContent(path, duration, url),
        tips = if (success) "" else "语音上传失败，请重试"
    )
  }
}
