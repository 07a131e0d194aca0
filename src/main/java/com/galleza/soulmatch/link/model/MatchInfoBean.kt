/*
 * Holds a nullable list of match pairs, each with a male and a female user.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class MatchInfoBean(
    var users:List<MatchItemBean>? = null
):ProguardKeep
