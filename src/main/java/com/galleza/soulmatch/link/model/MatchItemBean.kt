/*
 * One match pair that holds a male and a female user bean.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class MatchItemBean(
    var male:MatchUserBean,
    var female:MatchUserBean
):ProguardKeep
