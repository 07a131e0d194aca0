/*
 * Common supertype that every event class in this package implements; it declares no members of
 * its own.
 */
package com.galleza.soulmatch.voice.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IVoiceCardTracker : ProguardKeep
