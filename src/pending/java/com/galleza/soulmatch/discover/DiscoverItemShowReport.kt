package com.galleza.soulmatch.discover

import com.galleza.soulmatch.DiscoverCache
import com.galleza.soulmatch.discover.track.DiscoverItemData
import com.galleza.soulmatch.discover.track.DiscoverItemShowTrack
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.sendTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * first is the list position of data[0]. It offsets every entry, so positions stay correct when a
 * later batch is reported.
 */
fun reportDiscoverItemShowWork(
    scope: CoroutineScope,
    data: List<UserRecommendBean>, first: Int) {
    scope.launch(Dispatchers.IO) {
        // Failures while reporting are swallowed; the main-thread step then receives null
        val result = try {
            val detailTracker = DiscoverItemShowTrack()
            data.forEachIndexed { index, it ->
                detailTracker.infos.add(
                    DiscoverItemData(
                        show_uid = it.id.toString(),
                        pos = "${first + index + 1}"))
                DiscoverCache.instance.reportShow("discRec", it.id.toString(),
                    first + index,
                    it.token, it.expr)
            }
            sendTrack(detailTracker)
        } catch (e: Exception) {
            null
        }

        // This runs in the same scope, so it is skipped if the scope is cancelled first.
        scope.launch(Dispatchers.Main) {
            showDiscoverItemReportDone(result)
        }
    }
}
