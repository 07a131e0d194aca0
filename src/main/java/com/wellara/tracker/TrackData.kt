/*
 * One tracking record sent through OneTracker, carrying the event, its seq, a network level and a
 * detail string. All other properties are read while the object is built, so each record snapshots
 * tracker, permission and foreground state at that moment.
 */
package com.wellara.tracker

import com.galleza.soulmatch.OneTracker
import com.galleza.soulmatch.formatDateTime
import com.galleza.soulmatch.sampleCpuMemory
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(realtime = false, name = "one_2_one_track", type = LogType.Action)
data class TrackData(
    val event: String,
    val seq: Int,
    val net_value: Int?,
    val detail: String = ""
) : ProguardKeep {
    // #数据参数
    val liveid = OneTracker.liveId
    val pre_uid = OneTracker.userId
    val uid = OneTracker.accessor?.position
    val stream_value = "${OneTracker.accessor?.name ?: ""}"

    // #系统权限和状态
    val camera = OneTracker.hasCameraPermission
    val audio = OneTracker.hasMicPermission
    val storage = OneTracker.hasStoragePermission

    // #性能
    val cpu: Float
    val mem: Float

    /**
     * Runs in declaration order, so sampleCpuMemory is called once per record, after the fields
     * above.
     */
    init {
        val sample = sampleCpuMemory()
        cpu = sample.cpu
        mem = sample.mem
    }

    // #软件行为
    val mod = if (!Trackers.getInstance().isBackground) 1 else 0

    // #埋点时间
    val time: String = System.currentTimeMillis().formatDateTime()
}
