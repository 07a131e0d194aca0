package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

/**
 *
 * @keyName key_notify_fans_click
 * @title 通知粉丝点击统计
 * @desc  reserved4:通知feed点击统计
 * @keyName_gen fans_ack_inform_click
 *
 */
@TrackEvent(name = "fans_ack_inform_click", realtime = false, type = LogType.Click)
public class TrackNotifyFansClick implements ProguardKeep {

}
