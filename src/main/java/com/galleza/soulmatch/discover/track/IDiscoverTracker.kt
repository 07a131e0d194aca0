/*
 * An empty marker interface implemented by the discover track event classes in this package.
 */
package com.galleza.soulmatch.discover.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IDiscoverTracker : ProguardKeep
