/*
 * An empty marker interface; the track event classes resolve to the same-named interface in their
 * own package.
 */
package com.galleza.soulmatch.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IDiscoverTracker : ProguardKeep
