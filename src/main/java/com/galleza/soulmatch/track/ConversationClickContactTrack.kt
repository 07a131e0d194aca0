/*
 * Declares the contact_show action event. Its uid defaults to the login uid as text, read from
 * UserManager when the object is built.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "contact_show", logType = LogType.Action, immediate = false)
class ConversationClickContactTrack(val uid: String = UserManager.ins().loginUid.toString()) : AppTrack()
