/*
 * Declares the msg_intimacy_show action event; unless uid is passed, it is the login uid turned
 * into a string at construction.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "msg_intimacy_show", logType = LogType.Action, immediate = false)
class ConversationIntimacyTrack(val uid: String = UserManager.ins().loginUid.toString()) : AppTrack()
