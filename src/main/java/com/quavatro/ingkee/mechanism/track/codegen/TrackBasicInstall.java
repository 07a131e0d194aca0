/*
 * Field-less payload for basic_install, a realtime Basic event sent without room info; its name
 * alone identifies it.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "basic_install", realtime = true, type = LogType.Basic, withRoomInfo = false)
public class TrackBasicInstall implements ProguardKeep {
}
