package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

/**
 * The outcome of one stage of publishing a timeline post: stage 1 compressing, 2 uploading the
 * media, 3 creating the post; type is the MediaType ordinal, code 0 for success and -1 for failure,
 * error the reason of a failure.
 */
@TrackEvent(eventName = "post_stage_result", logType = LogType.Quality, immediate = false, sampled = false)
class PostStageResultTrack : AppTrack() {
    var stage: Int = 0
    var type: Int = 0
    var code: Int = 0
    var error: String = ""
}
