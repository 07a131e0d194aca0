/*
 * Empty marker interface that adds nothing beyond extending ProguardKeep.
 */
package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IUpdateTracker: ProguardKeep {
}
