/*
 * Open base class that holds one read-only integer uid, which subclasses pass in.
 */
package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep

open class ActivityDialogTrack(val uid: Int) : ProguardKeep
