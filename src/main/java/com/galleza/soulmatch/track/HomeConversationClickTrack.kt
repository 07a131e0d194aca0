/*
 * Tagged msg_tab_show; unless passed, uid is UserManager's current uid, read as a string at
 * construction.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "msg_tab_show", cached = false, type = LogType.Action)
class HomeConversationClickTrack(val uid: String = UserManager.ins().uid.toString()) : AppTrack()
