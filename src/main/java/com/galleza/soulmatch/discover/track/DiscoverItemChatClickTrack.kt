/*
 * Chat-click event for a discover item, carrying chat_uid, and logged as an action that is neither
 * immediate nor batched.
 */
package com.galleza.soulmatch.discover.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "discovery_chat_click", immediate = false, logType = LogType.Action, batch = false)
class DiscoverItemChatClickTrack(val chat_uid: String = "") : IDiscoverTracker
