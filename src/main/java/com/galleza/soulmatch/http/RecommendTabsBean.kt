/*
 * Holds the list of recommend tabs, which is null when the key is absent.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class RecommendTabsBean(
    val tabs: List<RecommendTabBean>?
): ProguardKeep
