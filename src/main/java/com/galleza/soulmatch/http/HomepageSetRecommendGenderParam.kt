/*
 * Carries the gender and timbre values with no key annotations, so Gson would use the property
 * names as keys.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class HomepageSetRecommendGenderParam constructor(
    val gender: Int,
    val timbre: Int
) : ProguardKeep
