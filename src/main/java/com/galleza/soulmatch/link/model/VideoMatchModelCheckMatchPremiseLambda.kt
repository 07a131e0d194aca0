/*
 * Video-match premise predicate combining an API result with the current link state.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity

/**
 * Needs a non-null result, error code 0, LinkManager not idle and VideoLinkOne2OneActivity not
 * linking; a null result short-circuits to false.
 */
internal val checkVideoMatchPremise: (ApiResult<MatchPremiseBean>?) -> Boolean = {
    it != null && it.getErrorCode() == 0 && !LinkManager.instance.isIdle()
            && !VideoLinkOne2OneActivity.isLinking()
}
