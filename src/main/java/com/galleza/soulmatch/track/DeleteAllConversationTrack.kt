/*
 * Declares the msg_delete_all_msg_click click event; its uid defaults to the logged-in uid,
 * converted to a string when the object is constructed.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "msg_delete_all_msg_click", logType = LogType.Click, immediate = false)
class DeleteAllConversationTrack(val uid: String = UserManager.ins().loginUid.toString()) : AppTrack()
