package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import java.io.File
import com.quavatro.inke.base.track.LogType

/**
 * One uploaded image: where it came from (type: 1 avatar, 2 timeline post, 3 verification
 * photo), the local file's size and the url the upload gave.
 */
@TrackEvent(eventName = "upload_image_result", logType = LogType.Quality, immediate = false, sampled = false)
class UploadImageTrack(val type: Int, val size: Long, val url: String) : AppTrack() {

    companion object {
        fun report(type: Int, path: String, url: String) {
            UploadImageTrack(type, File(path).length(), url).send()
        }
    }
}
