/*
 * Voice-match premise predicate whose conditions are identical to checkVideoMatchPremise,
 * including the VideoLinkOne2OneActivity check.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity

internal val checkVoiceMatchPremise: (ApiResult<MatchPremiseBean>?) -> Boolean = {
    it != null && it.getErrorCode() == 0 && !LinkManager.instance.isIdle()
            && !VideoLinkOne2OneActivity.isLinking()
}
