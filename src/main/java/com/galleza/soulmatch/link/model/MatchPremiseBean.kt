/*
 * Holds the first-click announcement text, which defaults to an empty string.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class MatchPremiseBean(
    var first_click_announcement:String = ""
):ProguardKeep
