/*
 * Holds one recorded audio file's sequence number, file path and duration.
 */
package com.galleza.soulmatch.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class Record(val seq:Int,val path: String,val duration: Float): ProguardKeep
